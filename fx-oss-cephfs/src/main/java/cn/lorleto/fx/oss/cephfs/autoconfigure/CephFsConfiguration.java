/*
 * Registers the Spring beans for the Ceph storage module: an S3 client built from the shared OSS
 * properties and the Ceph tuning properties, two metadata providers, an access URI resolver, a put
 * result converter, and the template that uses them. A bean marked conditional is skipped when the
 * application defines its own bean of that type. The same resolver instance feeds both the
 * converter and the template.
 */
package cn.lorleto.fx.oss.cephfs.autoconfigure;

import cn.lorleto.fx.oss.AccessUriResolver;
import cn.lorleto.fx.oss.OssTemplate;
import cn.lorleto.fx.oss.autoconfigure.OssProperties;
import cn.lorleto.fx.oss.cephfs.CephFsTemplate;
import cn.lorleto.fx.oss.cephfs.converter.PutResultConverter;
import cn.lorleto.fx.oss.cephfs.metadata.ImageMetadataProvider;
import cn.lorleto.fx.oss.cephfs.metadata.SuffixMetadataProvider;
import cn.lorleto.fx.oss.cephfs.metadata.VideoMetadataProvider;
import cn.lorleto.fx.oss.cephfs.support.DefaultAccessUriResolver;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

@EnableConfigurationProperties(CephFsProperties.class)
public class CephFsConfiguration {

    private static final Logger log;

    @Bean
    @ConditionalOnMissingBean
    public AmazonS3 amazonS3(final OssProperties ossProperties, final CephFsProperties cephFSProperties) {
        final ClientConfiguration clientConfig = new ClientConfiguration();
        // Requests go over HTTP to the configured endpoint. The endpoint and keys come from
        // OssProperties, and the pool size and connect timeout come from CephFsProperties.
        clientConfig.setProtocol(Protocol.HTTP);
        clientConfig.setMaxConnections(cephFSProperties.getMaxConnections());
        clientConfig.setConnectionTimeout(cephFSProperties.getConnectionTimeout());
        final AWSCredentials credentials = new BasicAWSCredentials(ossProperties.getAccessKey(), ossProperties.getSecretKey());
        // The explicit endpoint configuration replaces the standard AWS regional endpoint, so
        // every request goes to the configured endpoint.
        return AmazonS3ClientBuilder.standard().withClientConfiguration(clientConfig).withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(ossProperties.getEndpoint(), "")).withCredentials(new AWSStaticCredentialsProvider(credentials)).build();
    }

    @Bean
    public ImageMetadataProvider imageMetadataProvider() {
        return new ImageMetadataProvider();
    }

    @Bean
    public VideoMetadataProvider videoMetadataProvider() {
        return new VideoMetadataProvider();
    }

    @Bean
    @ConditionalOnMissingBean
    public OssTemplate ossTemplate(final OssProperties properties, final AmazonS3 client, final List<SuffixMetadataProvider> metadataProviders, final PutResultConverter putResultConverter, final AccessUriResolver accessUriResolver) {
        return new CephFsTemplate(properties, client, metadataProviders, putResultConverter, accessUriResolver);
    }

    @Bean
    @ConditionalOnMissingBean
    AccessUriResolver accessUriResolver(final Environment environment, final OssProperties properties) {
        return new DefaultAccessUriResolver(environment, properties);
    }

    @Bean
    @ConditionalOnMissingBean
    PutResultConverter putResultConverter(final AccessUriResolver accessUriResolver) {
        return new PutResultConverter(accessUriResolver);
    }

    static {
        log = LoggerFactory.getLogger(CephFsConfiguration.class);
    }
}
