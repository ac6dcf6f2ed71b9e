/*
 * Gives Spring Security the authorities of a decoded Jwt. Each string of the "authorities" claim
 * is wrapped as a SimpleGrantedAuthority, so "order:read" matches hasAuthority('order:read').
 */
package cn.lorleto.iam.resource.config;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.core.convert.converter.Converter;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.jwt.Jwt;

/**
 * 仅当 JWT 的 aud 包含本资源服务的 audience 时，把 authorities 声明的各项作为权限
 */
public class JwtGrantedAuthoritiesConverter implements Converter<Jwt, Collection<GrantedAuthority>> {

    private final String audience;

    public JwtGrantedAuthoritiesConverter(String audience) {
        this.audience = audience;
    }

    @Override
    public Collection<GrantedAuthority> convert(Jwt jwt) {
        List<String> audiences = jwt.getAudience();
        List<String> authorities = jwt.getClaimAsStringList("authorities");
        // With audience "order-service", aud ["iam","order-service"] passes. Aud ["iam"], no aud,
        // or no authorities claim gives an empty immutable list, so the token has no authority.
        if (audiences == null || !audiences.contains(audience) || authorities == null) {
            return List.of();
        }
        return authorities.stream()
                .map(SimpleGrantedAuthority::new)
                .collect(Collectors.toList());
    }
}
