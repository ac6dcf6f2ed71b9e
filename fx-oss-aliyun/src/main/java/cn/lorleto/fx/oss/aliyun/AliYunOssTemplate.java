/*
 * Carries out the storage template's operations on an Aliyun OSS client. Each call turns the
 * bucket type into a bucket name through the inherited getBucket and turns the key into its path
 * string, then hands off to the client. An upload first builds an ObjectMetadata: the ACL follows
 * the bucket type, and each registered suffix provider may set a content type. The client's result
 * then goes to the converter, which also attaches an access URI. getAccessUrl checks that the
 * object exists before asking the resolver, so a missing object yields null.
 */
package cn.lorleto.fx.oss.aliyun;

import cn.lorleto.fx.oss.AccessUriResolver;
import cn.lorleto.fx.oss.OssTemplateImpl;
import cn.lorleto.fx.oss.PutObjectResult;
import cn.lorleto.fx.oss.aliyun.converter.PutResultConverter;
import cn.lorleto.fx.oss.aliyun.metadata.SuffixMetadataProvider;
import cn.lorleto.fx.oss.autoconfigure.OssProperties;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;
import cn.lorleto.fx.oss.path.KeyPath;

import com.aliyun.oss.OSS;
import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.ListObjectsRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.ObjectMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliYunOssTemplate extends OssTemplateImpl {

    private static final Logger log = LoggerFactory.getLogger(AliYunOssTemplate.class);

    /**
     * The client is injected and shared by all operations; this class never creates it.
     */
    private final OSS client;
    private final PutResultConverter putResultConverter;

    /**
     * Providers run in list order on every upload, and each one that matches sets the content
     * type, so a later match overwrites an earlier one.
     */
    private final List<SuffixMetadataProvider> metadataProviders;
    private final AccessUriResolver accessUriResolver;

    public AliYunOssTemplate(OssProperties properties, OSS client, PutResultConverter putResultConverter, List<SuffixMetadataProvider> metadataProviders, AccessUriResolver accessUriResolver) {
        super(properties);
        this.client = client;
        this.putResultConverter = putResultConverter;
        this.metadataProviders = metadataProviders;
        this.accessUriResolver = accessUriResolver;
    }

    @Override
    public boolean objectExist(BucketTypeEnum bucketType, KeyPath key) {
        return client.doesObjectExist(getBucket(bucketType), key.toPath());
    }

    @Override
    public List<KeyPath> list(BucketTypeEnum bucketType, KeyPath prefix) {
        ObjectListing objectListing = client.listObjects(getBucket(bucketType), prefix.toPath());
        // Copied into a mutable list because later pages are appended to it.
        List<OSSObjectSummary> summaries = new ArrayList<>(objectListing.getObjectSummaries());
        // A truncated listing goes on from its next marker until the last page.
        while (objectListing.isTruncated()) {
            // Each follow-up request repeats the bucket and prefix and starts after the previous
            // page's next marker; delimiter and max keys are passed as null.
            objectListing = client.listObjects(new ListObjectsRequest(getBucket(bucketType), prefix.toPath(),
                    objectListing.getNextMarker(), null, null));
            summaries.addAll(objectListing.getObjectSummaries());
        }
        // Every listed key is wrapped back into a KeyPath with the same bucket type that was
        // queried.
        return summaries.stream()
                .map(each -> KeyPath.of(bucketType, each.getKey()))
                .collect(Collectors.toList());
    }

    @Override
    public InputStream getObjectAsInputStream(BucketTypeEnum bucketType, KeyPath key) throws IOException {
        OSSObject object = client.getObject(getBucket(bucketType), key.toPath());
        // The caller receives the open content stream and is responsible for closing it.
        return object.getObjectContent();
    }

    @Override
    public PutObjectResult putObject(BucketTypeEnum bucketType, KeyPath target, InputStream inputStream) throws IOException {
        ObjectMetadata metadata = new ObjectMetadata();
        // The ACL is set per object, so a public upload is readable even when the bucket itself is
        // private.
        metadata.setObjectAcl(getAcl(bucketType));

        // Providers must run before putObject, because the metadata is sent with the upload
        // request.
        metadataProviders.forEach(metadataProvider -> metadataProvider.provideObjectMetadata(target, metadata));

        com.aliyun.oss.model.PutObjectResult result = client.putObject(getBucket(bucketType), target.toPath(), inputStream, metadata);
        // Converting the result also resolves the access URI for the target key.
        return putResultConverter.convert(bucketType, target, result);
    }

    /**
     * 根据key删除OSS服务器上的文件
     *
     * @param bucketType bucket类型
     * @param target     待删除文件的key
     */
    @Override
    public void deleteObject(BucketTypeEnum bucketType, KeyPath target) {
        client.deleteObject(getBucket(bucketType), target.toPath());
    }

    /**
     * 可以访问的URI, 对象不存在时返回null
     */
    @Override
    public URI getAccessUrl(BucketTypeEnum bucketTypeEnum, KeyPath path) {
        // The existence check costs an extra request to the service before the URI is resolved.
        if (objectExist(bucketTypeEnum, path)) {
            return accessUriResolver.resolve(bucketTypeEnum, path);
        }
        return null;
    }

    private CannedAccessControlList getAcl(BucketTypeEnum type) {
        // Only PUBLIC gives PublicRead; every other value, including null, gives Private.
        return BucketTypeEnum.PUBLIC.equals(type) ? CannedAccessControlList.PublicRead : CannedAccessControlList.Private;
    }
}
