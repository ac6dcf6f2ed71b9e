/*
 * Adds an image message converter and a logging interceptor to Spring MVC's setup.
 */
package cn.lorleto.fx.web.configuration;

import cn.lorleto.fx.web.api.Interceptor.LogInterceptor;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.BufferedImageHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Appended after the default converters, so those earlier converters take priority for any
        // type or media type they can handle.
        converters.add(new BufferedImageHttpMessageConverter());
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Created with new, so it is not a Spring bean; the pattern matches every request path.
        registry.addInterceptor(new LogInterceptor()).addPathPatterns("/**");
    }
}
