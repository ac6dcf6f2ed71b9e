/*
 * Spring configuration that scans components from its own package, turns on async execution and
 * scheduling, and registers an ApplicationContextUtils bean. At startup it also sets the default
 * time zone for the whole JVM to GMT+8.
 */
package cn.lorleto.fx.web;

import cn.lorleto.fx.web.util.ApplicationContextUtils;

import java.util.TimeZone;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigurationPackage;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@ComponentScan
@AutoConfigurationPackage
@EnableAsync
@EnableScheduling
public class WebAutoConfiguration {

    private static final Logger           log              = LoggerFactory
            .getLogger(WebAutoConfiguration.class);
    private static final String           DEFAULT_TIME_ZONE = "GMT+8";

    @PostConstruct
    void started() {
        log.info("default TimeZone: {}", DEFAULT_TIME_ZONE);
        // This affects the whole process: once this bean is initialized, any code in any thread
        // that formats or parses dates with the default zone uses GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone(DEFAULT_TIME_ZONE));
    }

    @Bean
    public ApplicationContextUtils applicationContextUtils() {
        return new ApplicationContextUtils();
    }
}
