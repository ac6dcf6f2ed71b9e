/*
 * Turns the SDK's upload result into the framework's PutObjectResult. Five SDK fields are copied
 * into its metadata map under fixed names, and the resolver supplies the access URI for the key.
 * The String overload only wraps the key in a KeyPath before delegating.
 */
package cn.lorleto.fx.oss.aliyun.converter;

import cn.lorleto.fx.oss.AccessUriResolver;
import cn.lorleto.fx.oss.PutObjectResult;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;
import cn.lorleto.fx.oss.path.KeyPath;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class PutResultConverter {

    private final AccessUriResolver accessUriResolver;

    public PutObjectResult convert(BucketTypeEnum bucketType, String target, com.aliyun.oss.model.PutObjectResult result) {
        KeyPath keyPath = KeyPath.of(bucketType, target);
        return convert(bucketType, keyPath, result);
    }

    public PutObjectResult convert(BucketTypeEnum bucketType, KeyPath keyPath, com.aliyun.oss.model.PutObjectResult result) {
        PutObjectResult target = new PutObjectResult();

        // These key names are what readers of the metadata map must look up; renaming one here
        // breaks them.
        target.getMetadata().put("eTag", result.getETag());
        target.getMetadata().put("versionId", result.getVersionId());
        target.getMetadata().put("clientCRC", result.getClientCRC());
        target.getMetadata().put("serverCRC", result.getServerCRC());
        target.getMetadata().put("requestId", result.getRequestId());

        // The resolver may return null, as DefaultAccessUriResolver does when it finds no URL,
        // leaving the result without a URI.
        target.setAccessUri(accessUriResolver.resolve(bucketType, keyPath));

        return target;
    }
}
