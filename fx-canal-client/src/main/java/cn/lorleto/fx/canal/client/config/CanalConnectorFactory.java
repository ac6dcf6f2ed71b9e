/*
 * Supplies a Canal connector; the configuration calls it to build the connector bean.
 */
package cn.lorleto.fx.canal.client.config;

import com.alibaba.otter.canal.client.CanalConnector;

public interface CanalConnectorFactory {
    CanalConnector create();
}
