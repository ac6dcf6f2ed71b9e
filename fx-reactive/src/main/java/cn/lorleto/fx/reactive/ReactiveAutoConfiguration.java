/*
 * Spring configuration that scans this package and its subpackages for components, such as the
 * request filter and string converters, and also registers an ApplicationContextUtils bean.
 */
package cn.lorleto.fx.reactive;

import cn.lorleto.fx.web.util.ApplicationContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 扫描并加载本包下的组件
 *
 */
@Configuration
@ComponentScan
public class ReactiveAutoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(ReactiveAutoConfiguration.class);

    @Bean
    public ApplicationContextUtils applicationContextUtils(){
        return new ApplicationContextUtils();
    }
}
