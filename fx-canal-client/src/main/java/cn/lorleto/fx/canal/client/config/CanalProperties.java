package cn.lorleto.fx.canal.client.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings under "canal" that DefaultCanalConnectorFactory builds the connector from.
 */
@ConfigurationProperties(prefix = "canal")
@Data
public class CanalProperties {

    private String destination;

    private String username;

    private String password;

    private Connector connector = new Connector();

    @Data
    public static class Connector {

        private Cluster cluster = new Cluster();

        private Single single = new Single();
    }

    @Data
    public static class Cluster {

        /**
         * ZooKeeper addresses; cluster mode is used when any of them is not blank.
         */
        private List<String> zookeepers = new ArrayList<>();
    }

    @Data
    public static class Single {

        /**
         * "host" or "host:port".
         */
        private String server;
    }
}
