/*
 * Starts a Spring context with @EnableMemCachedClient and memcached properties, once for the
 * default pool and once for a named pool. Each run checks the registered SockIOPool's settings,
 * then a set and a get through the MemCachedClient bean. The server list comes from the
 * memcached.servers system property, with a local default.
 */
package cn.lorleto.fx.memcached.client;

import static org.assertj.core.api.Assertions.assertThat;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Configuration;

/**
 * Needs memcached on 127.0.0.1:11211 (.ci/run starts it), or at -Dmemcached.servers.
 */
class MemCachedClientTest {

    /**
     * This value is also passed unchanged as the memcached.servers property, so getServers must
     * return exactly this one string.
     */
    private static final String SERVERS = System.getProperty("memcached.servers", "127.0.0.1:11211");

    @Configuration
    @EnableMemCachedClient
    static class App {
    }

    private void setAndGet(String poolName) {
        // Connection counts and the socket timeout get distinct values, so each can be read back
        // from the pool.
        new ApplicationContextRunner().withUserConfiguration(App.class)
                .withPropertyValues("memcached.servers=" + SERVERS, "memcached.initConn=2", "memcached.minConn=1",
                        "memcached.maxConn=5", "memcached.socketTO=3000", "memcached.poolName=" + poolName)
                .run(context -> {
                    assertThat(context).hasSingleBean(SockIOPool.class);
                    // SockIOPool is a view on the pool registered under its name
                    SockIOPool pool = poolName.isEmpty() ? SockIOPool.getInstance() : SockIOPool.getInstance(poolName);
                    assertThat(pool.isInitialized()).isTrue();
                    assertThat(pool.getServers()).containsExactly(SERVERS);
                    assertThat(pool.getMinConn()).isEqualTo(1);
                    assertThat(pool.getMaxConn()).isEqualTo(5);
                    assertThat(pool.getSocketTO()).isEqualTo(3000);

                    MemCachedClient client = context.getBean(MemCachedClient.class);
                    // A random key avoids reading a value left by another run or by the other pool
                    // test.
                    String key = "test-" + UUID.randomUUID();
                    assertThat(client.set(key, "value-" + poolName)).isTrue();
                    assertThat(client.get(key)).isEqualTo("value-" + poolName);
                    // The pool is shut down inside the run, so its connections close before the
                    // next test.
                    pool.shutDown();
                });
    }

    @Test
    void defaultPool() {
        // An empty name is expected to use the library's default pool, read through
        // SockIOPool.getInstance().
        setAndGet("");
    }

    @Test
    void namedPool() {
        setAndGet("orders");
    }
}
