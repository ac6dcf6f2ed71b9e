package cn.lorleto.fx.oss.autoconfigure;

import cn.lorleto.fx.oss.emuns.BucketTypeEnum;

import org.springframework.boot.context.properties.EnableConfigurationProperties;

/**
 * Binds OssProperties and keeps them for the static bucket lookup that KeyPath.of uses.
 */
@EnableConfigurationProperties(OssProperties.class)
public class OssConfiguration {

    private static OssProperties properties;

    public OssConfiguration(OssProperties ossProperties) {
        OssConfiguration.properties = ossProperties;
    }

    public static OssProperties.Bucket getBucket(BucketTypeEnum type) {
        return properties.getBuckets().get(type.getKey());
    }
}
