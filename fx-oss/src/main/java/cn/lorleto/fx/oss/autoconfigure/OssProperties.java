package cn.lorleto.fx.oss.autoconfigure;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from app.storage.*. buckets is keyed by BucketTypeEnum's key ("private", "public").
 */
@ConfigurationProperties("app.storage")
@Data
public class OssProperties {

    private String endpoint;
    private String accessKey;
    private String secretKey;

    /**
     * 默认bucket名称
     */
    private String bucket;

    private Map<String, Bucket> buckets = new HashMap<>();

    @Data
    public static class Bucket {

        private String name;

        /**
         * 对象key的前缀
         */
        private String keyPrefix;

        /**
         * 访问地址, 对象key作为其路径
         */
        private String accessUrl;
    }
}
