/*
 * Runs a bare non-web Spring application with command-line arguments and checks the BUS_DEF_GROUP
 * property that an environment post-processor sets from spring.application.name.
 */
package cn.lorleto.fx.bus.support;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

class GidEnvironmentPostProcessorTest {

    @Configuration(proxyBeanMethods = false)
    static class App {
    }

    /**
     * Each call builds a fresh non-web context; callers close it with try-with-resources.
     */
    private static ConfigurableApplicationContext run(String... args) {
        var application = new SpringApplication(App.class);
        application.setWebApplicationType(WebApplicationType.NONE);
        return application.run(args);
    }

    @Test
    void groupIdFromApplicationName() {
        try (var context = run("--spring.application.name=is-order-service")) {
            // Worked example: "is-order-service" gives "GID_ORDER_SERVICE", without the leading
            // "is", upper-cased, with hyphens turned into underscores.
            assertThat(context.getEnvironment().getProperty("BUS_DEF_GROUP")).isEqualTo("GID_ORDER_SERVICE");
        }
    }

    @Test
    void groupIdSetElsewhereWins() {
        // A BUS_DEF_GROUP given on the command line is kept rather than replaced by the derived
        // one.
        try (var context = run("--spring.application.name=is-order-service", "--BUS_DEF_GROUP=GID_SHARED")) {
            assertThat(context.getEnvironment().getProperty("BUS_DEF_GROUP")).isEqualTo("GID_SHARED");
        }
    }

    @Test
    void noApplicationNameStopsStartup() {
        // With no application name, start-up fails with a NullPointerException.
        assertThatThrownBy(GidEnvironmentPostProcessorTest::run).isInstanceOf(NullPointerException.class);
    }
}
