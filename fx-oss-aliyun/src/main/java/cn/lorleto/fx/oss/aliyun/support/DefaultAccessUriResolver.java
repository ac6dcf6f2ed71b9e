/*
 * Builds an object's URI from the access URL configured for its bucket type, with the key as the
 * path. If no such URL is set, it falls back to a fixed host chosen by the global bucket name and
 * by whether the "PROD" profile is active. It returns null when that lookup also fails.
 */
package cn.lorleto.fx.oss.aliyun.support;

import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.oss.AccessUriResolver;
import cn.lorleto.fx.oss.autoconfigure.OssProperties;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;

public class DefaultAccessUriResolver implements AccessUriResolver {

    /**
     * Map<bucket, url>
     */
    private static final Map<String, String> PROD_BUCKET_MAP = Map.of(
            "pc-ad-analysis", "http://img-a.example",
            "pc-sem", "http://img-b.example"
    );
    /**
     * Consulted only when no per-type access URL is set, and keyed by properties.getBucket(); a
     * bucket name missing from the chosen map leads to a null result.
     */
    private static final Map<String, String> DEV_BUCKET_MAP = Map.of(
            "pc-ad-analysis-dev", "http://t-img-a.example",
            "pc-sem-dev", "http://t-img-b.example"
    );

    private final Environment environment;
    private final OssProperties properties;

    public DefaultAccessUriResolver(Environment environment, OssProperties properties) {
        this.environment = Objects.requireNonNull(environment);
        this.properties = Objects.requireNonNull(properties);
    }

    @Override
    public URI resolve(BucketTypeEnum bucketTypeEnum, String key) {
        // A bucket type with no entry under its key fails with NullPointerException at
        // requireNonNull, before any fallback is tried.
        OssProperties.Bucket bucket = properties.getBuckets().get(bucketTypeEnum.getKey());
        String accessUrl = Objects.requireNonNull(bucket).getAccessUrl();
        if (StringUtils.isNoneBlank(accessUrl)) {
            try {
                // setPath replaces any path already in the configured URL with the key rather than
                // appending to it.
                return new URIBuilder(accessUrl).setPath(key).build();
            } catch (URISyntaxException e) {
                throw new RuntimeException("配置URI语法错误, " + bucket, e);
            }
        }

        // With no active profile nothing matches, and the DEV map is used.
        Profiles profiles = isActive -> Arrays.stream(environment.getActiveProfiles()).anyMatch(isActive);
        String bucketUrl = profiles.matches("PROD"::equals) ? PROD_BUCKET_MAP.get(properties.getBucket())
                : DEV_BUCKET_MAP.get(properties.getBucket());
        if (StringUtils.isNoneBlank(bucketUrl)) {
            try {
                return new URIBuilder(bucketUrl).setPath(key).build();
            } catch (URISyntaxException e) {
                throw new RuntimeException("URI语法错误, " + bucketUrl, e);
            }
        }

        // Callers receive null here; getAccessUrl returns it as is, and the converter stores it as
        // the access URI.
        return null;
    }
}
