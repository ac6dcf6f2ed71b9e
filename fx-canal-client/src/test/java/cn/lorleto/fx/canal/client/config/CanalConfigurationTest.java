/*
 * Builds contexts with @EnableCanalClient plus destination and credentials, then checks which
 * CanalConnector bean comes out. A non-blank ZooKeeper address yields the cluster connector,
 * otherwise the single server address is used. The cluster case runs an in-process ZooKeeper with
 * the node a canal server would register, and one test calls DefaultCanalConnectorFactory directly
 * without Spring.
 */
package cn.lorleto.fx.canal.client.config;

import static org.assertj.core.api.Assertions.assertThat;

import cn.lorleto.fx.canal.client.EnableCanalClient;

import com.alibaba.otter.canal.client.CanalConnector;
import com.alibaba.otter.canal.client.impl.ClusterCanalConnector;
import com.alibaba.otter.canal.client.impl.SimpleCanalConnector;

import java.net.InetSocketAddress;
import java.util.List;

import org.I0Itec.zkclient.ZkClient;
import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Configuration;

class CanalConfigurationTest {

    @Configuration
    @EnableCanalClient
    static class App {
    }

    /**
     * Shared base settings; each withPropertyValues below returns a new runner, so tests do not
     * leak properties into each other.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(App.class)
            .withPropertyValues("canal.destination=example", "canal.username=canal", "canal.password=secret");

    private void assertSingle(String server, int port) {
        runner.withPropertyValues("canal.connector.single.server=" + server).run(context -> {
            // The cast itself asserts that single mode produced a SimpleCanalConnector.
            SimpleCanalConnector connector = (SimpleCanalConnector) context.getBean(CanalConnector.class);
            // The server string is parsed into host and port, and the credentials are passed
            // through unchanged.
            assertThat(connector.getAddress()).isEqualTo(new InetSocketAddress("127.0.0.1", port));
            assertThat(connector.getUsername()).isEqualTo("canal");
            assertThat(connector.getPassword()).isEqualTo("secret");
        });
    }

    @Test
    void singleServerWithPort() {
        assertSingle("127.0.0.1:11111", 11111);
    }

    @Test
    void singleServerWithoutPortUsesDefault() {
        // Without a port, the test expects the connector to use port 9099.
        assertSingle("127.0.0.1", 9099);
    }

    @Test
    void zookeepersGiveClusterConnector() throws Exception {
        // try-with-resources stops the in-process ZooKeeper after the test.
        try (TestingServer zk = new TestingServer()) {
            // what a canal server registers for the destination
            ZkClient zkClient = new ZkClient(zk.getConnectString());
            // The true flag creates the missing parent nodes as well.
            zkClient.createPersistent("/otter/canal/destinations/example/cluster/127.0.0.1:11111", true);
            zkClient.close();
            // The first entry is blank and ignored, while the second is a real address, so the
            // cluster connector is chosen.
            runner.withPropertyValues("canal.connector.cluster.zookeepers[0]= ", "canal.connector.cluster.zookeepers[1]=" + zk.getConnectString())
                    .run(context -> assertThat(context.getBean(CanalConnector.class))
                            .isInstanceOf(ClusterCanalConnector.class));
        }
    }

    @Test
    void onlyBlankZookeepersFallBackToSingle() {
        CanalProperties properties = new CanalProperties();
        properties.setDestination("example");
        // Neither " " nor ", " counts as an address, so the factory falls back to the single
        // server.
        properties.getConnector().getCluster().setZookeepers(List.of(" ", ", "));
        properties.getConnector().getSingle().setServer("127.0.0.1:11111");
        assertThat(new DefaultCanalConnectorFactory(properties).create()).isInstanceOf(SimpleCanalConnector.class);
    }

    @Test
    void blankDestinationStopsStartUp() {
        // A blank destination makes start-up fail with "destination is required!" as the root
        // cause.
        runner.withPropertyValues("canal.destination= ", "canal.connector.single.server=127.0.0.1:11111")
                .run(context -> assertThat(context).getFailure().hasRootCauseMessage("destination is required!"));
    }
}
