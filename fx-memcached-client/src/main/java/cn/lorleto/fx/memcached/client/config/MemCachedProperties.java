/*
 * Holds the settings bound from memcached.* properties; Lombok @Data generates the accessors that
 * MemCachedConfiguration reads.
 */
package cn.lorleto.fx.memcached.client.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "memcached")
@Data
public class MemCachedProperties {

    /**
     * 服务器列表 ip + ：+ 端口
     */
    private String[] servers;

    /**
     * 初始连接数
     */
    private int initConn;

    /**
     * 最小连接数
     */
    private int minConn;

    /**
     * 最大连接数
     */
    private int maxConn;

    /**
     * 维护线程间隔（毫秒）
     */
    private int maintSleep;

    /**
     * true : 使用Nagel的小包组包算法
     */
    private boolean nagle;

    /**
     * 读取连接超时时间（毫秒）
     */
    private int socketTO;

    /**
     * Shared by pool and client; leave it blank to use the default pool.
     */
    private String poolName;

}
