/*
 * Boots an application with the bus auto-configuration over Spring Cloud Stream's test binder,
 * then checks both directions of the bus. Outgoing events are published through
 * RemoteApplicationEventPublisher and read from the OutputDestination to inspect the TAGS and KEYS
 * headers and the JSON payload. Incoming JSON is sent to the IN destination, and an @EventListener
 * puts the deserialised event into a shared BlockingQueue bean that the test polls. Before each
 * test both the output destination and the queue are cleared, so leftovers from one test cannot
 * satisfy another.
 */
package cn.lorleto.fx.bus.rocketmq;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.lorleto.fx.bus.event.SimpleRemoteApplicationEvent;
import cn.lorleto.fx.bus.rocketmq.stream.RocketMqStreamBusBridge;
import cn.lorleto.fx.bus.util.RemoteApplicationEventPublisher;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.bus.BusBridge;
import org.springframework.cloud.bus.BusProperties;
import org.springframework.cloud.bus.event.RemoteApplicationEvent;
import org.springframework.cloud.bus.jackson.RemoteApplicationEventScan;
import org.springframework.cloud.stream.binder.test.InputDestination;
import org.springframework.cloud.stream.binder.test.OutputDestination;
import org.springframework.cloud.stream.binder.test.TestChannelBinderConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;
import org.springframework.messaging.support.MessageBuilder;

/**
 * An application with the bus; Spring Cloud Stream's test binder stands in for the RocketMQ broker.
 * The bus input reads its own destination here: the test binder would otherwise hand the bus
 * destination straight back to this application instead of to the OutputDestination.
 */
@SpringBootTest(properties = {"spring.application.name=is-order-service",
        "spring.cloud.stream.bindings.springCloudBusInput.destination=" + BusStreamAutoConfigurationTest.IN})
class BusStreamAutoConfigurationTest {
    // Also used in the @SpringBootTest properties to set the bus input binding's destination, so
    // sends to IN reach the bus listener.
    static final String IN = "busIn";

    // @RemoteApplicationEventScan registers the package of SimpleRemoteApplicationEvent so the
    // JSON "type" field can resolve to that subtype.
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(TestChannelBinderConfiguration.class)
    @RemoteApplicationEventScan(basePackageClasses = SimpleRemoteApplicationEvent.class)
    static class App {
        @Bean
        BlockingQueue<SimpleRemoteApplicationEvent> received() {
            return new LinkedBlockingQueue<>();
        }

        @EventListener
        void on(SimpleRemoteApplicationEvent event) {
            received().add(event);
        }
    }

    // A bus event without bizId, used to show that no KEYS header is written for other event
    // types.
    static class OtherEvent extends RemoteApplicationEvent {
        OtherEvent(Object source, String originService) {
            super(source, originService);
        }
    }

    @Autowired
    ApplicationContext context;
    @Autowired
    BusProperties busProperties;
    @Autowired
    OutputDestination output;
    @Autowired
    InputDestination input;
    @Autowired
    BlockingQueue<SimpleRemoteApplicationEvent> received;

    @BeforeEach
    void clear() {
        // OutputDestination keeps unread messages between tests, which would break the
        // single-message check below.
        output.clear();
        received.clear();
    }

    @Test
    void rocketMqBridgeIsTheOnlyBridgeAndOriginIsBusId() {
        // Exactly one BusBridge bean exists, and it is the RocketMQ stream bridge.
        assertThat(context.getBeansOfType(BusBridge.class).values()).singleElement()
                .isInstanceOf(RocketMqStreamBusBridge.class);
        // After start-up the publisher reports the bus id as its origin, which is what the
        // SimpleRemoteApplicationEvent constructor stamps on new events.
        assertThat(RemoteApplicationEventPublisher.getOriginService()).isEqualTo(busProperties.getId());
    }

    @Test
    void simpleEventGetsTagsAndKeys() {
        RemoteApplicationEventPublisher.publishEvent(new SimpleRemoteApplicationEvent(this, "42"));

        var message = output.receive(5000, busProperties.getDestination());
        // TAGS holds the event's simple class name; KEYS adds "-" and the bizId, giving
        // SimpleRemoteApplicationEvent-42 here.
        assertThat(message.getHeaders()).containsEntry("TAGS", "SimpleRemoteApplicationEvent")
                .containsEntry("KEYS", "SimpleRemoteApplicationEvent-42");
        // The payload is JSON and carries bizId.
        assertThat(new String(message.getPayload(), StandardCharsets.UTF_8)).contains("\"bizId\":\"42\"");
        // A 100 ms wait that returns null proves one publish sends one message.
        assertThat(output.receive(100, busProperties.getDestination())).isNull();
    }

    @Test
    void otherEventGetsTagsOnly() {
        // The origin is set to this application's bus id by hand, since OtherEvent does not stamp
        // it itself.
        RemoteApplicationEventPublisher.publishEvent(new OtherEvent(this, busProperties.getId()));

        var message = output.receive(5000, busProperties.getDestination());
        assertThat(message.getHeaders()).containsEntry("TAGS", "OtherEvent").doesNotContainKey("KEYS");
    }

    @Test
    void simpleEventFromAnotherServiceIsDeserialised() throws InterruptedException {
        // "type" selects the subtype, the origin names another service, and "**" as destination
        // matches every service, so this application accepts it.
        var json = "{\"type\":\"SimpleRemoteApplicationEvent\",\"originService\":\"pay:0:1\","
                + "\"destinationService\":\"**\",\"id\":\"e1\",\"bizId\":\"7\"}";
        input.send(MessageBuilder.withPayload(json.getBytes(StandardCharsets.UTF_8)).build(),
                IN);

        // poll returns null after 5 seconds without an event, which would make the next line
        // throw.
        var event = received.poll(5, TimeUnit.SECONDS);
        assertThat(event.getBizId()).isEqualTo("7");
        assertThat(event.getOriginService()).isEqualTo("pay:0:1");
    }
}
