/*
 * A Boot app that the ResourceServerTest context starts, with a security configuration built on
 * ResourceServerSecurityConfiguration with AUDIENCE, and one controller. /hello under three paths
 * shows which paths need a token, /orders needs an authority, and /me reports what SecurityUtils
 * reads from the current token.
 */
package cn.lorleto.iam.resource;

import cn.lorleto.iam.resource.config.ResourceServerSecurityConfiguration;
import cn.lorleto.iam.resource.util.SecurityUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A resource server as a service builds it: its security configuration names its audience.
 */
@SpringBootApplication
public class ResourceTestApplication {

    /**
     * Tests put this in aud to gain authorities; a token naming only other audiences gets none.
     */
    public static final String AUDIENCE = "order-service";

    @EnableWebSecurity
    @EnableGlobalMethodSecurity(prePostEnabled = true)
    static class Security extends ResourceServerSecurityConfiguration {
        Security() {
            super(AUDIENCE);
        }
    }

    @RestController
    static class Api {

        @GetMapping({"/open-api/hello", "/v3/api-docs/hello", "/hello"})
        String hello() {
            return "hello";
        }

        /**
         * Only tokens whose aud names AUDIENCE carry order:read, so another valid token gets 403
         * here.
         */
        @PreAuthorize("hasAuthority('order:read')")
        @GetMapping("/orders")
        String orders() {
            return "orders";
        }

        @GetMapping("/me")
        Map<String, Object> me() {
            // LinkedHashMap keeps the keys in insertion order, and empty Optionals go in as null.
            // The current and other entries test user id 7 against 7 and 8.
            Map<String, Object> me = new LinkedHashMap<>();
            me.put("name", SecurityUtils.getName().orElse(null));
            me.put("username", SecurityUtils.getUsername().orElse(null));
            me.put("userId", SecurityUtils.getUserId().orElse(null));
            me.put("current", SecurityUtils.isCurrentUser(7));
            me.put("other", SecurityUtils.isCurrentUser(8));
            me.put("clientId", SecurityUtils.getClientId().orElse(null));
            me.put("scope", SecurityUtils.getScope().orElse(null));
            me.put("claims", SecurityUtils.getClaims().keySet());
            me.put("login", SecurityUtils.isLogin());
            me.put("authorities", SecurityUtils.getAuthorities());
            me.put("authorizations", SecurityUtils.getAuthorizations());
            return me;
        }
    }
}
