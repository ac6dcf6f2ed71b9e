/*
 * Static helper that reads a cookie value from a WebFlux ServerRequest and wraps it in Optional,
 * so a missing cookie comes back empty rather than null.
 */
package cn.lorleto.fx.reactive.util;

import java.util.Optional;

import org.springframework.http.HttpCookie;
import org.springframework.util.Assert;
import org.springframework.util.MultiValueMap;
import org.springframework.web.reactive.function.server.ServerRequest;

/**
 * cookies 工具类-webflux
 *
 */
public class CookieUtils {

    /**
     * 获取Cookie
     *
     * @param request 请求对象
     * @param name "cookie名"
     * @return "cookie值"
     */
    public static Optional<String> get(ServerRequest request, String name) {
        // A null request or blank name throws IllegalArgumentException.
        Assert.notNull(request, "request is need!");
        Assert.hasText(name, "cookie name is need!");
        MultiValueMap<String, HttpCookie> cookies = request.cookies();
        if (cookies.isEmpty()) {
            return Optional.empty();
        }
        // Only the first cookie with this name is read, and later duplicates are ignored; an
        // absent name gives Optional.empty().
        HttpCookie httpCookie = cookies.getFirst(name);
        return Optional.ofNullable(httpCookie != null ? httpCookie.getValue() : null);
    }

    private CookieUtils() {
        // empty
    }
}
