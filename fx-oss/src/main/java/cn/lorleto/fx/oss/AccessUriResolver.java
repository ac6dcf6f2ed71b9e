/*
 * Turns a bucket type and an object key into an access URI; the KeyPath overload converts the path
 * with toPath and delegates to the String form.
 */
package cn.lorleto.fx.oss;

import cn.lorleto.fx.oss.emuns.BucketTypeEnum;
import cn.lorleto.fx.oss.path.KeyPath;

import java.net.URI;

/**
 * 对象的访问URI
 */
public interface AccessUriResolver {

    URI resolve(BucketTypeEnum bucketType, String key);

    default URI resolve(BucketTypeEnum bucketType, KeyPath path) {
        return resolve(bucketType, path.toPath());
    }
}
