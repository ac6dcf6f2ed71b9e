/*
 * Object storage operations where BucketTypeEnum names the bucket and a KeyPath names the object;
 * the tests expect puts to set the content type and access from the bucket type.
 */
package cn.lorleto.fx.oss;

import cn.lorleto.fx.oss.emuns.BucketTypeEnum;
import cn.lorleto.fx.oss.path.KeyPath;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

/**
 * 对象存储操作, 按bucket类型找到bucket, 对象的key由KeyPath给出
 */
public interface OssTemplate {

    boolean objectExist(BucketTypeEnum bucketType, KeyPath key);

    /**
     * The tests expect every matching object across listing pages, each as a KeyPath of its full
     * key.
     */
    List<KeyPath> list(BucketTypeEnum bucketType, KeyPath prefix);

    InputStream getObjectAsInputStream(BucketTypeEnum bucketType, KeyPath key) throws IOException;

    PutObjectResult putObject(BucketTypeEnum bucketType, KeyPath target, InputStream inputStream) throws IOException;

    void deleteObject(BucketTypeEnum bucketType, KeyPath target);

    /**
     * 可以访问的URI, 对象不存在时返回null
     */
    URI getAccessUrl(BucketTypeEnum bucketType, KeyPath path);
}
