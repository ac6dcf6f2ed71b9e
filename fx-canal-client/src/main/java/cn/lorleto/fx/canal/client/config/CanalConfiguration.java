/*
 * Registers Canal beans from bound CanalProperties: a default connector factory built from those
 * properties, then a connector taken from whichever factory bean the context holds.
 */
package cn.lorleto.fx.canal.client.config;

import com.alibaba.otter.canal.client.CanalConnector;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@RequiredArgsConstructor
@Configuration
@EnableConfigurationProperties(CanalProperties.class)
public class CanalConfiguration {

    private final CanalProperties canalProperties;

    @Bean
    CanalConnectorFactory canalConnectorFactory() {
        return new DefaultCanalConnectorFactory(canalProperties);
    }

    /**
     * The connector is built once at context start-up; with the default factory, a blank
     * destination fails start-up here through its assertion.
     */
    @Bean
    CanalConnector canalConnector(final CanalConnectorFactory factory) {
        return factory.create();
    }
}
