/*
 * Sends Spring Cloud Bus events to the configured bus destination through a Spring Cloud Stream
 * bridge, adding RocketMQ TAGS and KEYS headers derived from the event.
 */
package cn.lorleto.fx.bus.rocketmq.stream;

import cn.lorleto.fx.bus.event.SimpleRemoteApplicationEvent;

import org.springframework.cloud.bus.BusBridge;
import org.springframework.cloud.bus.BusProperties;
import org.springframework.cloud.bus.event.RemoteApplicationEvent;
import org.springframework.cloud.stream.function.StreamBridge;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.messaging.support.MessageHeaderAccessor;

/**
 * @description: 基于rocketmq的总线事件通道
 */
public class RocketMqStreamBusBridge implements BusBridge {

    private static final String KEY_SEPARATOR = "-";

    private final StreamBridge     streamBridge;
    private final BusProperties    properties;

    public RocketMqStreamBusBridge(StreamBridge streamBridge, BusProperties properties) {
        this.streamBridge = streamBridge;
        this.properties = properties;
    }

    @Override
    public void send(RemoteApplicationEvent event) {
        var header = new MessageHeaderAccessor();
        // The tag is the event class's simple name, e.g. an event class OrderEvent gives tag
        // OrderEvent.
        var tag = event.getClass().getSimpleName();
        header.setHeader("TAGS", tag);
        if (event instanceof SimpleRemoteApplicationEvent) {
            // Only SimpleRemoteApplicationEvent gets a KEYS header, e.g. OrderEvent with bizId 42
            // gives OrderEvent-42.
            var key = tag + KEY_SEPARATOR + ((SimpleRemoteApplicationEvent) event).getBizId();
            header.setHeader("KEYS", key);
        }
        // All event types share one destination and differ only in headers.
        streamBridge.send(properties.getDestination(), MessageBuilder.withPayload(event).setHeaders(header).build());
    }
}
