/*
 * Derives a bus group id from spring.application.name while the environment is being prepared, and
 * adds it as the lowest-precedence property BUS_DEF_GROUP; startup fails with a
 * NullPointerException if the application name is unset.
 */
package cn.lorleto.fx.bus.support;

import java.util.Locale;
import java.util.Objects;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertiesPropertySource;

/**
 * gid环境变量处理器
 */
@Order
public class GidEnvironmentPostProcessor implements EnvironmentPostProcessor {
    private static final Logger log = LoggerFactory.getLogger(GidEnvironmentPostProcessor.class);
    private static final String DEFAULT_GID_PATTERN = "GID_%s";
    private static final String DEFAULT_GID = "BUS_DEF_GROUP";

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        var properties = new Properties();

        // 自动配置当前服务的gid: GID_<服务名称>
        var applicationName = Objects.requireNonNull(environment.getProperty("spring.application.name"));
        // Strips only a leading "is-", turns every hyphen into an underscore and upper-cases, so
        // "is-order-api" becomes "ORDER_API".
        applicationName = applicationName.replaceFirst("^is-", "").replace("-", "_").toUpperCase(Locale.ROOT);
        // For that example the stored value is "GID_ORDER_API".
        properties.put(DEFAULT_GID, String.format(DEFAULT_GID_PATTERN, applicationName));
        // 追加配置
        var propertySource = new PropertiesPropertySource("bus", properties);
        // Added last, so a BUS_DEF_GROUP value from any earlier property source overrides this
        // default.
        environment.getPropertySources().addLast(propertySource);
    }
}
