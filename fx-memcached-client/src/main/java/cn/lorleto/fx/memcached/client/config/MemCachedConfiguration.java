/*
 * Binds MemCachedProperties and turns them into two Spring beans: a configured, initialized
 * SockIOPool and a MemCachedClient. Both beans apply the same blank test to poolName, so the
 * client names the pool set up here, or both use the library's default pool when the name is
 * blank.
 */
package cn.lorleto.fx.memcached.client.config;

import cn.lorleto.fx.common.lang.util.StringUtils;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(MemCachedProperties.class)
@RequiredArgsConstructor
public class MemCachedConfiguration {

    private static final Logger log = LoggerFactory.getLogger(MemCachedConfiguration.class);
    /**
     * Injected through the Lombok-generated constructor; filled from the memcached.* properties.
     */
    private final MemCachedProperties memCachedProperties;

    @Bean
    public SockIOPool sockIOPool() {
        log.info("init {}", memCachedProperties);
        // A blank or null pool name falls back to the default pool instance instead of a named
        // one.
        SockIOPool pool = StringUtils.isNotBlank(memCachedProperties.getPoolName()) ? SockIOPool.getInstance(memCachedProperties.getPoolName()) : SockIOPool.getInstance();
        pool.setServers(memCachedProperties.getServers());
        pool.setInitConn(memCachedProperties.getInitConn());
        pool.setMinConn(memCachedProperties.getMinConn());
        pool.setMaxConn(memCachedProperties.getMaxConn());
        pool.setMaintSleep(memCachedProperties.getMaintSleep());
        pool.setNagle(memCachedProperties.isNagle());
        pool.setSocketTO(memCachedProperties.getSocketTO());
        // Called after every setter so the connections it opens use the values above.
        pool.initialize();
        return pool;
    }

    @Bean
    public MemCachedClient memCachedClient() {
        // The client is tied to the pool by name only; the pool object itself is not passed in.
        return StringUtils.isNotBlank(memCachedProperties.getPoolName()) ? new MemCachedClient(memCachedProperties.getPoolName()) : new MemCachedClient();
    }

}
