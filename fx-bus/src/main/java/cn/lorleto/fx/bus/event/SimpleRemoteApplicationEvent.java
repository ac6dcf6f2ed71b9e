/*
 * Remote bus event carrying one business id string; the two-argument constructor stamps the origin
 * from RemoteApplicationEventPublisher, while the no-argument one leaves fields for
 * deserialisation.
 */
package cn.lorleto.fx.bus.event;

import cn.lorleto.fx.bus.util.RemoteApplicationEventPublisher;

import org.springframework.cloud.bus.event.RemoteApplicationEvent;

/**
 * 携带业务id的远程事件
 */
public class SimpleRemoteApplicationEvent extends RemoteApplicationEvent {

    private String bizId;

    /**
     * 反序列化使用
     */
    public SimpleRemoteApplicationEvent() {
    }

    public SimpleRemoteApplicationEvent(Object source, String bizId) {
        super(source, RemoteApplicationEventPublisher.getOriginService());
        this.bizId = bizId;
    }

    public String getBizId() {
        return bizId;
    }
}
