/*
 * Runs OssTemplate against an S3-compatible server in a Spring Boot context and checks the results
 * with the autowired AmazonS3 client. Each test instance works under its own random key segment.
 * Both buckets are created before each test if missing, so tests do not depend on what earlier
 * runs left on the server. Public-read grants are checked from the headers GrantRecorder captures.
 */
package cn.lorleto.fx.oss.cephfs;

import cn.lorleto.fx.oss.OssTemplate;
import cn.lorleto.fx.oss.PutObjectResult;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;
import cn.lorleto.fx.oss.path.KeyPath;

import com.amazonaws.Request;
import com.amazonaws.handlers.RequestHandler2;
import com.amazonaws.services.s3.AmazonS3;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Runs against S3Mock on 127.0.0.1:9090, which .ci/run starts.
 */
@SpringBootTest
class CephFsTemplateTest {

    /**
     * Static because the SDK creates GrantRecorder instances, which cannot reach the test
     * instance; keyed by "bucket/key" resource path.
     */
    private static final Map<String, String> GRANT_READ = new ConcurrentHashMap<>();

    /**
     * JUnit makes a new instance per test method, so each test gets its own key segment.
     */
    private final String run = UUID.randomUUID().toString();

    @Autowired
    private OssTemplate template;

    @Autowired
    private AmazonS3 client;

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Application {
    }

    @BeforeEach
    void buckets() {
        for (String bucket : new String[]{"fx-private", "fx-public"}) {
            // Creates only the missing buckets, so repeated runs do not fail on existing ones.
            if (client.listBuckets().stream().noneMatch(each -> bucket.equals(each.getName()))) {
                client.createBucket(bucket);
            }
        }
    }

    /**
     * Registered for every S3 client by the test resource com/amazonaws/services/s3/request.handler2s:
     * records the read grants each request carries, since S3Mock keeps no ACL.
     */
    public static class GrantRecorder extends RequestHandler2 {
        @Override
        public void beforeRequest(Request<?> request) {
            // Only requests that carry a read grant are recorded, so a missing entry means no
            // grant header was sent.
            if (request.getHeaders().containsKey("x-amz-grant-read")) {
                GRANT_READ.put(request.getResourcePath(), request.getHeaders().get("x-amz-grant-read"));
            }
        }
    }

    @Test
    void putSetsContentTypeAclAndAccessUriByBucketType() throws Exception {
        KeyPath image = KeyPath.of(BucketTypeEnum.PUBLIC, run, "a.png");
        KeyPath video = KeyPath.of(BucketTypeEnum.PRIVATE, run, "b.mp4");

        PutObjectResult imageResult = template.putObject(BucketTypeEnum.PUBLIC, image, bytes("png"));
        PutObjectResult videoResult = template.putObject(BucketTypeEnum.PRIVATE, video, bytes("mp4"));

        // The public type has an access URL configured; the private type falls back to the
        // resolver's non-PROD host map.
        assertThat(imageResult.getAccessUri()).isEqualTo(URI.create("http://img.example/img/" + run + "/a.png"));
        assertThat(videoResult.getAccessUri()).isEqualTo(URI.create("http://t-ad-image.company.example/img/" + run + "/b.mp4"));
        // The expected value is the Base64 of the raw MD5 digest of the uploaded bytes, here
        // "png".
        assertThat(imageResult.getContentMd5()).isEqualTo(Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("MD5").digest("png".getBytes(StandardCharsets.UTF_8))));
        assertThat(imageResult.getMetadata()).containsKey("ETag");
        assertThat(client.getObjectMetadata("fx-public", image.toPath()).getContentType()).isEqualTo("image/png");
        assertThat(client.getObjectMetadata("fx-private", video.toPath()).getContentType()).isEqualTo("video/mp4");
        // The public put granted read to both the AllUsers and the AuthenticatedUsers groups.
        assertThat(GRANT_READ.get("fx-public/" + image.toPath())).contains("AllUsers", "AuthenticatedUsers");
        // a private object grants no one but its owner
        assertThat(GRANT_READ).doesNotContainKey("fx-private/" + video.toPath());
    }

    @Test
    void existListGetDelete() throws Exception {
        KeyPath key = KeyPath.of(BucketTypeEnum.PUBLIC, run, "c.png");
        template.putObject(BucketTypeEnum.PUBLIC, key, bytes("content"));

        assertThat(template.objectExist(BucketTypeEnum.PUBLIC, key)).isTrue();
        assertThat(template.objectExist(BucketTypeEnum.PRIVATE, key)).isFalse();
        List<KeyPath> listed = template.list(BucketTypeEnum.PUBLIC, KeyPath.of(BucketTypeEnum.PUBLIC, run));
        // Listing returns each full key, including the img segment.
        assertThat(listed).extracting(KeyPath::toPath).containsExactly("img/" + run + "/c.png");
        try (InputStream in = template.getObjectAsInputStream(BucketTypeEnum.PUBLIC, listed.get(0))) {
            assertThat(in).hasContent("content");
        }
        // The expected URL relies on KeyPath's string form being its key path.
        assertThat(template.getAccessUrl(BucketTypeEnum.PUBLIC, key)).isEqualTo(URI.create("http://img.example/" + key));

        template.deleteObject(BucketTypeEnum.PUBLIC, key);

        assertThat(template.objectExist(BucketTypeEnum.PUBLIC, key)).isFalse();
        // After deletion, getAccessUrl returns null.
        assertThat(template.getAccessUrl(BucketTypeEnum.PUBLIC, key)).isNull();
    }

    private static InputStream bytes(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
