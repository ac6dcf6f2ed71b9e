package cn.lorleto.fx.oss;

import cn.lorleto.fx.oss.autoconfigure.OssProperties;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;

/**
 * Base of the templates: bucket names come from the configured buckets by type.
 */
public abstract class OssTemplateImpl implements OssTemplate {

    private final OssProperties properties;

    protected OssTemplateImpl(OssProperties properties) {
        this.properties = properties;
    }

    protected String getBucket(BucketTypeEnum bucketType) {
        return properties.getBuckets().get(bucketType.getKey()).getName();
    }
}
