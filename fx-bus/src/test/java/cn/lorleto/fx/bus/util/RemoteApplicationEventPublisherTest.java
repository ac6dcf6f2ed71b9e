package cn.lorleto.fx.bus.util;

import static org.assertj.core.api.Assertions.assertThatCode;

import org.junit.jupiter.api.Test;
import org.springframework.cloud.bus.event.RemoteApplicationEvent;

class RemoteApplicationEventPublisherTest {

    @Test
    void beforeInitEventIsDropped() {
        // No test in this module starts the bus, so init has not run.
        var event = new RemoteApplicationEvent(this, "order:0:1") {
        };
        assertThatCode(() -> RemoteApplicationEventPublisher.publishEvent(event)).doesNotThrowAnyException();
    }
}
