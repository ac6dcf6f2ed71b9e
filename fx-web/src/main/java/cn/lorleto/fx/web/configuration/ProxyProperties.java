/*
 * Binds the app.proxy.* properties that HttpTemplate reads for its proxy. Lombok @Data generates
 * the getters and setters, so tests can also build one by hand.
 */
package cn.lorleto.fx.web.configuration;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * HttpTemplate 访问外网时使用的代理配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "app.proxy")
public class ProxyProperties {

    /**
     * 是否启用代理
     */
    private boolean enable;

    private String host;

    private int port;

    /**
     * 代理账号，为空时不做认证
     */
    private String account;

    private String password;
}
