/*
 * Builds a Canal connector from bound properties, choosing between a ZooKeeper-coordinated cluster
 * connector and a direct single-server connector. The destination must have text before anything
 * else happens. The cluster ZooKeeper entries are split and blank pieces dropped; if any remain
 * the cluster form is used, otherwise the single server string is parsed as a host with an
 * optional port.
 */
package cn.lorleto.fx.canal.client.config;

import cn.lorleto.fx.common.lang.util.CollectionUtils;
import cn.lorleto.fx.common.lang.util.NumberUtils;

import com.alibaba.otter.canal.client.CanalConnector;
import com.alibaba.otter.canal.client.CanalConnectors;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

class DefaultCanalConnectorFactory implements CanalConnectorFactory {
    private static final Logger log = LoggerFactory.getLogger(DefaultCanalConnectorFactory.class);

    private final CanalProperties canalProperties;

    /**
     * Port used when the single server string has no usable colon.
     */
    private static final Integer DEF_PORT = 9099;

    public DefaultCanalConnectorFactory(CanalProperties canalProperties) {
        this.canalProperties = canalProperties;
    }

    @Override
    public CanalConnector create() {
        Assert.hasText(canalProperties.getDestination(), "destination is required!");
        log.info("canalProperties {}", canalProperties);
        final CanalProperties.Connector connector = canalProperties.getConnector();
        // Each configured entry goes through the project's split helper and blank pieces are
        // discarded, so a list holding only blank strings ends up empty and falls through to
        // single mode.
        final List<String> zookeepers = connector.getCluster()
                .getZookeepers()
                .stream()
                .flatMap(host -> Arrays.stream(cn.lorleto.fx.common.lang.util.StringUtils.split(host)))
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
        log.info("zookeepers {}", zookeepers);
        if (CollectionUtils.isNotEmpty(zookeepers)) {
            log.info("create cluster connector {}", zookeepers);
            // Surviving hosts are rejoined with semicolons into one address string.
            return CanalConnectors.newClusterConnector(
                    cn.lorleto.fx.common.lang.util.StringUtils.join(zookeepers, ";"),
                    canalProperties.getDestination(),
                    canalProperties.getUsername(),
                    canalProperties.getPassword());
        }
        String host = connector.getSingle().getServer();
        log.info("create single connector {}", host);
        int port = DEF_PORT;
        // Example: "canal:11111" becomes host "canal" and port 11111, while "canal" keeps port
        // 9099; a leading colon (index 0) leaves the string whole with the default port.
        int idx = host.indexOf(":");
        if (idx > 0) {
            port = NumberUtils.toInt(host.substring(idx + 1));
            host = host.substring(0, idx);
        }
        return CanalConnectors.newSingleConnector(
                new InetSocketAddress(host, port),
                canalProperties.getDestination(),
                canalProperties.getUsername(),
                canalProperties.getPassword());
    }
}
