/*
 * Stores, lists, reads and deletes objects on a Ceph cluster through the Amazon S3 client, using
 * the inherited getBucket to pick the bucket for each bucket type. An upload runs the path through
 * every metadata provider to fill in the content type, attaches a public or private ACL chosen by
 * bucket type, and passes the SDK result to the converter, which also resolves the access URI. The
 * client, providers, converter and resolver are set once in the constructor and never reassigned.
 */
package cn.lorleto.fx.oss.cephfs;

import cn.lorleto.fx.common.lang.util.Message;
import cn.lorleto.fx.oss.AccessUriResolver;
import cn.lorleto.fx.oss.OssTemplateImpl;
import cn.lorleto.fx.oss.PutObjectResult;
import cn.lorleto.fx.oss.autoconfigure.OssProperties;
import cn.lorleto.fx.oss.cephfs.converter.PutResultConverter;
import cn.lorleto.fx.oss.cephfs.metadata.SuffixMetadataProvider;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;
import cn.lorleto.fx.oss.path.KeyPath;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class CephFsTemplate extends OssTemplateImpl {

    private static final Logger                    log;
    /**
     * Grants read on the object and on its ACL to both all users and authenticated users; it is
     * built once in the static block and shared by every upload to a public bucket.
     */
    private static final AccessControlList         PUBLIC_ACL;
    private static final AccessControlList         PRIVATE_ACL;
    private final        AmazonS3                  client;
    /**
     * Applied in list order on each upload; a later provider that also matches the path overwrites
     * the content type set by an earlier one.
     */
    private final        List<SuffixMetadataProvider> metadataProviders;
    private final        PutResultConverter        putResultConverter;
    private final        AccessUriResolver          accessUriResolver;


    public boolean objectExist(final BucketTypeEnum type, final KeyPath path) {
        return this.client.doesObjectExist(this.getBucket(type), path.toPath());
    }

    /**
     * Collects every key under the path prefix one page at a time: the first call starts the
     * listing, and each later call continues from the previous truncated page until a page is not
     * truncated. A prefix with no keys yields an empty list.
     */
    public List<KeyPath> list(final BucketTypeEnum type, final KeyPath path) {
        final List<KeyPath> list = new ArrayList<KeyPath>();
        ObjectListing result = null;
        do {
            result = ((result == null) ? this.client.listObjects(this.getBucket(type), path.toPath()) : this.client.listNextBatchOfObjects(result));
            list.addAll(result.getObjectSummaries().stream().map(summary -> KeyPath.of(type, summary.getKey())).collect(Collectors.toList()));
        } while (result.isTruncated());
        return list;
    }

    public InputStream getObjectAsInputStream(final BucketTypeEnum type, final KeyPath path) throws IOException {
        // The returned stream holds the HTTP connection, so the caller must close it. If the
        // client returns null, Assert.notNull throws IllegalArgumentException with the path in its
        // message.
        final S3Object result = this.client.getObject(new GetObjectRequest(this.getBucket(type), path.toPath()));
        Assert.notNull(result, Message.of("path {} not exists", path));
        return result.getObjectContent();
    }

    public PutObjectResult putObject(final BucketTypeEnum type, final KeyPath path, final InputStream input) throws IOException {
        final ObjectMetadata metadata = new ObjectMetadata();
        // Metadata must be filled before the request is built, because the request carries it to
        // the server together with the body.
        this.metadataProviders.forEach(metadataProvider -> metadataProvider.provideObjectMetadata(path, metadata));
        final PutObjectRequest request = new PutObjectRequest(this.getBucket(type), path.toPath(), input, metadata).withAccessControlList(this.getAcl(type));
        // allow the stream to be buffered for retries up to 200 MB
        request.getRequestClientOptions().setReadLimit(209715200);
        final com.amazonaws.services.s3.model.PutObjectResult result = this.client.putObject(request);
        // The key is passed back as a string, so the converter rebuilds a KeyPath of the same type
        // before it resolves the URI.
        return this.putResultConverter.convert(type, path.toPath(), result);
    }

    public void deleteObject(final BucketTypeEnum type, final KeyPath path) {
        this.client.deleteObject(this.getBucket(type), path.toPath());
    }

    /**
     * Makes an existence request before resolving, and returns null rather than a URI when the
     * object is missing, so callers must check for null.
     */
    public URI getAccessUrl(final BucketTypeEnum type, final KeyPath path) {
        if (this.objectExist(type, path)) {
            return this.accessUriResolver.resolve(type, path);
        }
        return null;
    }

    private AccessControlList getAcl(final BucketTypeEnum type) {
        // Only PUBLIC gets the public ACL. Any other type, including null, gets the private one,
        // because the constant is the receiver of equals.
        return BucketTypeEnum.PUBLIC.equals(type) ? CephFsTemplate.PUBLIC_ACL : CephFsTemplate.PRIVATE_ACL;
    }

    public CephFsTemplate(final OssProperties properties, final AmazonS3 client, final List<SuffixMetadataProvider> metadataProviders, final PutResultConverter putResultConverter, final AccessUriResolver accessUriResolver) {
        super(properties);
        this.client = client;
        this.metadataProviders = metadataProviders;
        this.putResultConverter = putResultConverter;
        this.accessUriResolver = accessUriResolver;
    }

    static {
        log = LoggerFactory.getLogger(CephFsTemplate.class);
        (PUBLIC_ACL = new AccessControlList()).grantPermission(GroupGrantee.AllUsers, Permission.Read);
        CephFsTemplate.PUBLIC_ACL.grantPermission(GroupGrantee.AllUsers, Permission.ReadAcp);
        CephFsTemplate.PUBLIC_ACL.grantPermission(GroupGrantee.AuthenticatedUsers, Permission.Read);
        CephFsTemplate.PUBLIC_ACL.grantPermission(GroupGrantee.AuthenticatedUsers, Permission.ReadAcp);
        // No grants: only the owner may read a private object and its ACL.
        PRIVATE_ACL = new AccessControlList();
    }
}
