/*
 * Runs OssTemplate against a stub OSS HTTP server inside a Spring Boot context. The server starts
 * on a free port before the context is built, and its address becomes the storage endpoint. That
 * way the autowired template and the raw OSS client both reach it. Tests write through the
 * template and check the results through the client and through anonymous HTTP requests.
 */
package cn.lorleto.fx.oss.aliyun;

import cn.lorleto.fx.oss.OssTemplate;
import cn.lorleto.fx.oss.PutObjectResult;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;
import cn.lorleto.fx.oss.path.KeyPath;
import cn.lorleto.stubs.oss.OssStub;

import com.aliyun.oss.OSS;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest
class AliYunOssTemplateTest {

    /**
     * Static because the property source and the AfterAll hook are static methods.
     */
    private static HttpServer server;

    @Autowired
    private OssTemplate template;

    @Autowired
    private OSS client;

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Application {
    }

    @DynamicPropertySource
    static void endpoint(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the system choose a free port; the supplier is read when Spring resolves the
        // property.
        server = OssStub.start(0);
        registry.add("app.storage.endpoint", () -> "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void putSetsContentTypeAclAndAccessUriByBucketType() throws Exception {
        KeyPath image = KeyPath.of(BucketTypeEnum.PUBLIC, "put", "a.png");
        KeyPath video = KeyPath.of(BucketTypeEnum.PRIVATE, "put", "b.mp4");

        PutObjectResult imageResult = template.putObject(BucketTypeEnum.PUBLIC, image, bytes("png"));
        PutObjectResult videoResult = template.putObject(BucketTypeEnum.PRIVATE, video, bytes("mp4"));

        // The public type has an access URL configured; the private type falls back to the
        // resolver's non-PROD host map.
        assertThat(imageResult.getAccessUri()).isEqualTo(URI.create("http://img.example/img/put/a.png"));
        assertThat(videoResult.getAccessUri()).isEqualTo(URI.create("http://t-img-a.example/img/put/b.mp4"));
        assertThat(imageResult.getMetadata()).extractingByKeys("eTag", "requestId").doesNotContainNull();
        // The content type follows the key's suffix.
        assertThat(client.getObjectMetadata("fx-public", "img/put/a.png").getContentType()).isEqualTo("image/png");
        assertThat(client.getObjectMetadata("fx-private", "img/put/b.mp4").getContentType()).isEqualTo("video/mp4");
        // The public object is readable without credentials, and the private one is refused.
        assertThat(anonymousGet("fx-public/img/put/a.png")).isEqualTo(200);
        assertThat(anonymousGet("fx-private/img/put/b.mp4")).isEqualTo(403);
    }

    @Test
    void existListGetDelete() throws Exception {
        KeyPath key = KeyPath.of(BucketTypeEnum.PUBLIC, "life", "c.png");
        template.putObject(BucketTypeEnum.PUBLIC, key, bytes("content"));

        assertThat(template.objectExist(BucketTypeEnum.PUBLIC, key)).isTrue();
        // Existence is checked in the bucket of the given type, so the same key is absent from the
        // private bucket.
        assertThat(template.objectExist(BucketTypeEnum.PRIVATE, key)).isFalse();
        List<KeyPath> listed = template.list(BucketTypeEnum.PUBLIC, KeyPath.of(BucketTypeEnum.PUBLIC, "life"));
        // Listing returns full keys, including the img segment that KeyPath builds.
        assertThat(listed).extracting(KeyPath::toPath).containsExactly("img/life/c.png");
        try (InputStream in = template.getObjectAsInputStream(BucketTypeEnum.PUBLIC, listed.get(0))) {
            assertThat(in).hasContent("content");
        }
        assertThat(template.getAccessUrl(BucketTypeEnum.PUBLIC, key)).isEqualTo(URI.create("http://img.example/img/life/c.png"));

        template.deleteObject(BucketTypeEnum.PUBLIC, key);

        assertThat(template.objectExist(BucketTypeEnum.PUBLIC, key)).isFalse();
        // Once the object is gone, the access URL is null, as OssTemplate states.
        assertThat(template.getAccessUrl(BucketTypeEnum.PUBLIC, key)).isNull();
    }

    @Test
    void listGoesOnPastTheFirstPage() {
        // 101 is one more than the 100-key default page of an OSS listing, so one page cannot hold
        // them all.
        for (int i = 0; i < 101; i++) {
            // Written through the client, so only listing goes through the template.
            client.putObject("fx-private", "img/many/" + i, bytes(""));
        }
        assertThat(template.list(BucketTypeEnum.PRIVATE, KeyPath.of(BucketTypeEnum.PRIVATE, "many"))).hasSize(101);
    }

    private static InputStream bytes(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends a GET with no credentials to the bucket/key path and returns only the status code.
     */
    private static int anonymousGet(String path) throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/" + path);
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.discarding()).statusCode();
    }
}
