/*
 * Turns a bucket type and object path into a public access URI. The URL configured for that bucket
 * type is used first. When it is blank, a host comes from one of two fixed tables, chosen by
 * whether the active profiles include PROD and keyed by the configured default bucket name.
 */
package cn.lorleto.fx.oss.cephfs.support;

import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.oss.AccessUriResolver;
import cn.lorleto.fx.oss.autoconfigure.OssProperties;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;

public class DefaultAccessUriResolver implements AccessUriResolver {

    /**
     * Used only when the bucket's own access URL is blank.
     */
    private static final Map<String, String> PROD_BUCKET_MAP = Map.of(
            "pc-ad-analysis", "http://ad-image.company.example",
            "pc-sem", "http://yh-image.partner.example");
    private static final Map<String, String> DEV_BUCKET_MAP = Map.of(
            "pc-ad-analysis-dev", "http://t-ad-image.company.example",
            "pc-sem-dev", "http://t-yh-image.partner.example");
    private final Environment environment;
    private final OssProperties properties;

    public DefaultAccessUriResolver(Environment environment, OssProperties properties) {
        this.environment = Objects.requireNonNull(environment);
        this.properties = Objects.requireNonNull(properties);
    }

    @Override
    public URI resolve(BucketTypeEnum type, String path) {
        // A bucket type missing from the configuration fails on the next line with a
        // NullPointerException.
        var bucket = properties.getBuckets().get(type.getKey());
        var accessUrl = Objects.requireNonNull(bucket).getAccessUrl();
        if (StringUtils.isNoneBlank(accessUrl)) {
            try {
                return new URIBuilder(accessUrl).setPath(path).build();
            } catch (URISyntaxException e) {
                throw new RuntimeException("配置URI语法错误, " + bucket, e);
            }
        }
        // no access url configured: fall back to the known host of the default bucket for the environment
        var host = Profiles.of("PROD").matches(List.of(environment.getActiveProfiles())::contains)
                ? PROD_BUCKET_MAP.get(properties.getBucket())
                : DEV_BUCKET_MAP.get(properties.getBucket());
        // The profile match is exact and case-sensitive, so an active profile named prod selects
        // the dev table.
        if (StringUtils.isNoneBlank(host)) {
            try {
                return new URIBuilder(host).setPath(path).build();
            } catch (URISyntaxException e) {
                throw new RuntimeException("URI语法错误, " + host, e);
            }
        }
        // Callers get null when the default bucket name has no entry in the chosen table.
        return null;
    }
}
