/*
 * Registers the RocketMQ bus bridge bean, built from the Stream bridge and bus properties, so
 * Spring Cloud Bus sends remote events through it.
 */
package cn.lorleto.fx.bus.rocketmq;

import cn.lorleto.fx.bus.rocketmq.stream.RocketMqStreamBusBridge;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.bus.BusProperties;
import org.springframework.cloud.bus.ConditionalOnBusEnabled;
import org.springframework.cloud.stream.function.StreamBridge;
import org.springframework.context.annotation.Bean;

/**
 * The bean exists only when Spring Cloud Bus's stream auto-configuration is on the classpath and
 * the bus is enabled.
 */
@ConditionalOnClass(org.springframework.cloud.bus.BusStreamAutoConfiguration.class)
@ConditionalOnBusEnabled
public class BusStreamAutoConfiguration {

    @Bean
    public RocketMqStreamBusBridge streamBusBridge(StreamBridge streamBridge, BusProperties properties) {
        return new RocketMqStreamBusBridge(streamBridge, properties);
    }
}
