/*
 * Holds the Ceph client tuning values bound from the app.storage.ceph prefix; Lombok generates the
 * accessors.
 */
package cn.lorleto.fx.oss.cephfs.autoconfigure;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("app.storage.ceph")
@Data
public class CephFsProperties {

    private static final Logger log;
    private int connectionTimeout;
    private int maxConnections;

    /**
     * These defaults apply when the keys are not set: a 10000 ms connection timeout and a pool of
     * 256 connections.
     */
    public CephFsProperties() {
        this.connectionTimeout = 10000;
        this.maxConnections = 256;
    }

    static {
        log = LoggerFactory.getLogger(CephFsProperties.class);
    }
}
