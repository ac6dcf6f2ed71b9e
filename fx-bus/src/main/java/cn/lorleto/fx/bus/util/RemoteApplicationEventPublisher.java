/*
 * Keeps the bus properties and event publisher in static fields so that code without injection can
 * publish remote bus events; init must run first, and the auto-configuration bean calls it after
 * Spring sets that bean up.
 */
package cn.lorleto.fx.bus.util;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.bus.BusProperties;
import org.springframework.cloud.bus.event.RemoteApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;

/**
 * 远程事件发布工具
 */
public class RemoteApplicationEventPublisher {
    private static final Logger log = LoggerFactory.getLogger(RemoteApplicationEventPublisher.class);
    private static BusProperties busProperties;
    private static ApplicationEventPublisher publisher;

    public static void init(@Nonnull BusProperties busProperties, @Nonnull ApplicationEventPublisher publisher) {
        RemoteApplicationEventPublisher.busProperties = busProperties;
        RemoteApplicationEventPublisher.publisher = publisher;
    }

    public static String getOriginService() {
        // Throws NullPointerException if init has not run yet, since busProperties is only set
        // there.
        return busProperties.getId();
    }

    public static void publishEvent(RemoteApplicationEvent event) {
        // Before init, the event is dropped with a warning instead of throwing.
        if (null != publisher) {
            publisher.publishEvent(event);
            log.debug("已发布事件:{}", event);
        } else {
            log.warn("事件发布失败: 无法获取applicationContext");
        }
    }

    private RemoteApplicationEventPublisher() {
        // util
    }
}
