/*
 * Sets up HTTP security for a resource server. The listed path patterns and the Swagger patterns
 * are open, every other request needs authentication and CSRF protection is off. Bearer JWTs are
 * converted with authorities taken from a converter built with the audience passed to the
 * constructor.
 */
package cn.lorleto.iam.resource.config;

import cn.lorleto.fx.common.lang.constant.SwaggerConstant;

import lombok.extern.slf4j.Slf4j;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationConverter;

@Slf4j
public class ResourceServerSecurityConfiguration extends WebSecurityConfigurerAdapter {

    protected final String audience;

    /**
     * Ant-style patterns open to anonymous callers; each ** covers every path below its prefix.
     */
    private static final String[] API_WHITELIST = {
            "/open-api/**",
            "/auth/**",
            "/oauth/**",
            "/cron/**",
            "/actuator/**",
            "/man/**"
    };

    public ResourceServerSecurityConfiguration(String audience) {
        this.audience = audience;
    }

    @Override
    public void configure(HttpSecurity http) throws Exception {
        // Replaces the default authority mapping, so granted authorities are derived from the
        // token by the audience-aware converter.
        JwtAuthenticationConverter jwtAuthenticationConverter = new JwtAuthenticationConverter();
        jwtAuthenticationConverter.setJwtGrantedAuthoritiesConverter(new JwtGrantedAuthoritiesConverter(audience));
        // Matchers are checked in order and the first match wins, so the open patterns must come
        // before anyRequest.
        http.authorizeRequests()
                .antMatchers(API_WHITELIST).permitAll()
                .antMatchers(SwaggerConstant.WHITELIST).permitAll()
                .anyRequest().authenticated()
                .and()
                .csrf().disable()
                // 实现 RBAC 的核心，自定义解析JWT Claims
                // org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationProvider.authenticate
                .oauth2ResourceServer()
                .jwt()
                .jwtAuthenticationConverter(jwtAuthenticationConverter);
    }
}
