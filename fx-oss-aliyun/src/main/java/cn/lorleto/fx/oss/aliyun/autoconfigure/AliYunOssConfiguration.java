/*
 * Spring bean definitions that wire up the Aliyun template. The OSS client is built from the
 * endpoint and keys in OssProperties. The access URI resolver feeds both the put result converter
 * and the template, and every SuffixMetadataProvider bean goes into the template as a list. Beans
 * marked ConditionalOnMissingBean give way to ones the application defines. The image and video
 * providers are registered unconditionally, so the template's provider list holds those two
 * besides any others.
 */
package cn.lorleto.fx.oss.aliyun.autoconfigure;

import cn.lorleto.fx.oss.AccessUriResolver;
import cn.lorleto.fx.oss.OssTemplate;
import cn.lorleto.fx.oss.aliyun.AliYunOssTemplate;
import cn.lorleto.fx.oss.aliyun.converter.PutResultConverter;
import cn.lorleto.fx.oss.aliyun.metadata.ImageMetadataProvider;
import cn.lorleto.fx.oss.aliyun.metadata.SuffixMetadataProvider;
import cn.lorleto.fx.oss.aliyun.metadata.VideoMetadataProvider;
import cn.lorleto.fx.oss.aliyun.support.DefaultAccessUriResolver;
import cn.lorleto.fx.oss.autoconfigure.OssProperties;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

public class AliYunOssConfiguration {
    private static final Logger log = LoggerFactory.getLogger(AliYunOssConfiguration.class);

    @Bean
    @ConditionalOnMissingBean
    public OssTemplate ossTemplate(OssProperties ossProperties,
                                   OSS client, PutResultConverter putResultConverter,
                                   List<SuffixMetadataProvider> metadataProviders,
                                   AccessUriResolver accessUriResolver) {
        // Spring fills the provider list with all beans of type SuffixMetadataProvider, so an
        // added provider bean joins uploads without any change here.
        return new AliYunOssTemplate(ossProperties, client, putResultConverter,
                metadataProviders, accessUriResolver);
    }

    @Bean
    @ConditionalOnMissingBean
    public PutResultConverter putResultConverter(AccessUriResolver accessUriResolver) {
        // The converter and the template receive the same resolver bean, so upload results and
        // getAccessUrl produce matching URIs.
        return new PutResultConverter(accessUriResolver);
    }

    @Bean
    @ConditionalOnMissingBean
    AccessUriResolver accessUriResolver(Environment environment, OssProperties ossProperties) {
        return new DefaultAccessUriResolver(environment, ossProperties);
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
    OSS client(OssProperties ossProperties) {
        // The client is built from the endpoint, access key and secret key taken as they stand
        // from OssProperties.
        return new OSSClientBuilder().build(ossProperties.getEndpoint(), ossProperties.getAccessKey(),
                ossProperties.getSecretKey());
    }
}
