/*
 * Passes the injected bus properties and event publisher into the static remote event publisher
 * once Spring has set up this bean, so static callers can publish bus events.
 */
package cn.lorleto.fx.bus;

import cn.lorleto.fx.bus.util.RemoteApplicationEventPublisher;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.cloud.bus.BusProperties;
import org.springframework.context.ApplicationEventPublisher;

/**
 * 总线自配置
 */
public class AutoConfiguration implements InitializingBean {

    private final BusProperties busProperties;
    private final ApplicationEventPublisher publisher;

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after the constructor, so both fields are already set when they are passed on.
        RemoteApplicationEventPublisher.init(busProperties, publisher);
    }

    public AutoConfiguration(BusProperties busProperties, ApplicationEventPublisher publisher) {
        this.busProperties = busProperties;
        this.publisher = publisher;
    }
}
