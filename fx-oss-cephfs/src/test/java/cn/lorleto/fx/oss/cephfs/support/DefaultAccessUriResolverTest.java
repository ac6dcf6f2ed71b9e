/*
 * Checks the fallback for a bucket type with no access URL: the active profiles pick the PROD or
 * non-PROD host map, looked up by the default bucket name.
 */
package cn.lorleto.fx.oss.cephfs.support;

import cn.lorleto.fx.oss.autoconfigure.OssProperties;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;

import java.net.URI;

import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;

import static org.assertj.core.api.Assertions.assertThat;

class DefaultAccessUriResolverTest {

    private final MockEnvironment environment = new MockEnvironment();
    private final OssProperties properties = new OssProperties();
    /**
     * Created before the initializer but sharing the properties object, so the entry added below
     * is visible when resolve runs.
     */
    private final DefaultAccessUriResolver resolver = new DefaultAccessUriResolver(environment, properties);

    {
        // Without a "private" entry, resolve would fail with NullPointerException before any
        // fallback.
        properties.getBuckets().put("private", new OssProperties.Bucket());
    }

    @Test
    void withoutAccessUrlUsesMapOfActiveProfileByDefaultBucket() {
        properties.setBucket("pc-sem");
        // PROD among the active profiles selects the PROD map, where "pc-sem" has a host.
        environment.setActiveProfiles("PROD");
        assertThat(resolver.resolve(BucketTypeEnum.PRIVATE, "img/a.png")).isEqualTo(URI.create("http://yh-image.partner.example/img/a.png"));

        properties.setBucket("pc-sem-dev");
        environment.setActiveProfiles();
        // no active profile: the DEV map
        assertThat(resolver.resolve(BucketTypeEnum.PRIVATE, "img/a.png")).isEqualTo(URI.create("http://t-yh-image.partner.example/img/a.png"));
    }

    @Test
    void nullWhenNeitherAccessUrlNorMapKnowsBucket() {
        properties.setBucket("pc-sem");
        environment.setActiveProfiles("dev");
        // "pc-sem" is only in the PROD map, so under "dev" resolve returns null.
        assertThat(resolver.resolve(BucketTypeEnum.PRIVATE, "img/a.png")).isNull();
    }
}
