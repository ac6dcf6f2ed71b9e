/*
 * Turns the S3 SDK put result into the module's own PutObjectResult, copying the content MD5 and
 * raw metadata and adding an access URI from the resolver.
 */
package cn.lorleto.fx.oss.cephfs.converter;

import cn.lorleto.fx.oss.AccessUriResolver;
import cn.lorleto.fx.oss.PutObjectResult;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;
import cn.lorleto.fx.oss.path.KeyPath;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class PutResultConverter {

    private final AccessUriResolver accessUriResolver;

    public PutObjectResult convert(final BucketTypeEnum type, final String path, final com.amazonaws.services.s3.model.PutObjectResult result) {
        return this.convert(type, KeyPath.of(type, path), result);
    }

    public PutObjectResult convert(final BucketTypeEnum type, final KeyPath path, final com.amazonaws.services.s3.model.PutObjectResult result) {
        final PutObjectResult target = new PutObjectResult();
        target.setContentMd5(result.getContentMd5());
        target.getMetadata().putAll(result.getMetadata().getRawMetadata());
        // The URI is resolved without an existence check, unlike getAccessUrl in the template.
        target.setAccessUri(this.accessUriResolver.resolve(type, path));
        return target;
    }
}
