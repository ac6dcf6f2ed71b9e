/*
 * Tests the Feign ResultDecoder bean on responses built by hand. A body with result true yields
 * its data converted to the requested type, and a body with result false rethrows the business
 * exception it names. Any other body is mapped to the requested type only on status 200, and
 * statuses 401, 403 and 404 raise their own exceptions. The decode helpers wrap status, body and
 * headers into a Response whose reason is "reason" and whose request is a GET with no body.
 */
package cn.lorleto.fx.web.api.feign.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lorleto.demo.DemoApplication.Stamp;
import cn.lorleto.fx.common.exception.business.impl.DataNotFoundException;
import cn.lorleto.fx.common.exception.business.impl.IllegalTokenException;
import cn.lorleto.fx.common.exception.business.impl.TokenExpiredException;
import cn.lorleto.fx.common.exception.business.impl.UnauthorizedException;
import cn.lorleto.fx.web.WebTest;

import feign.Request;
import feign.Response;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;

class ResultDecoderTest extends WebTest {

    @Autowired
    private ResultDecoder decoder;

    private Object decode(int status, String body, Type type, Map<String, List<String>> headers) throws Exception {
        var request = Request.create(Request.HttpMethod.GET, "http://counter/rpc/x", Map.of(), null, StandardCharsets.UTF_8, null);
        var response = Response.builder().status(status).reason("reason").request(request)
                .headers(Map.copyOf(headers)).body(body, StandardCharsets.UTF_8).build();
        return decoder.decode(response, type);
    }

    private Object decode(int status, String body, Type type) throws Exception {
        return decode(status, body, type, Map.of());
    }

    @Test
    void standardSuccessBodyGivesItsDataAsTheRequestedType() throws Exception {
        // The nested data is converted with the "yyyy-MM-dd HH:mm:ss" pattern, and a success body
        // without data decodes to null.
        var stamp = (Stamp) decode(200, "{\"result\":true,\"code\":20000,\"data\":{\"at\":\"2021-07-01 10:20:30\"}}", Stamp.class);
        assertEquals(LocalDateTime.of(2021, 7, 1, 10, 20, 30), stamp.getAt());
        assertNull(decode(200, "{\"result\":true,\"code\":20000}", Stamp.class));
        assertEquals("hi", decode(200, "{\"result\":true,\"code\":20000,\"data\":\"hi\"}", String.class));
    }

    @Test
    void failureBodyRethrowsTheNamedBusinessException() {
        // The class named in the exception field is thrown with the body's message, on status 500
        // and on 200 alike.
        var expired = assertThrows(TokenExpiredException.class, () -> decode(500,
                "{\"result\":false,\"code\":50014,\"message\":\"gone\",\"exception\":\"" + TokenExpiredException.class.getName() + "\"}", Stamp.class));
        assertEquals("gone", expired.getMessage());
        var missing = assertThrows(DataNotFoundException.class, () -> decode(200,
                "{\"result\":false,\"code\":50404,\"message\":\"missing\",\"exception\":\"" + DataNotFoundException.class.getName() + "\"}", Stamp.class));
        assertEquals("missing", missing.getMessage());
    }

    @Test
    void failureBodyWithoutABusinessExceptionClass() {
        // A class that does not exist gives a RuntimeException with the message 错误类型不存在. A class
        // that exists but is not a business exception gives IllegalArgumentException.
        var unknown = assertThrows(RuntimeException.class, () -> decode(500,
                "{\"result\":false,\"code\":1,\"exception\":\"cn.lorleto.NoSuchException\"}", Stamp.class));
        assertEquals("错误类型不存在", unknown.getMessage());
        assertThrows(IllegalArgumentException.class, () -> decode(500,
                "{\"result\":false,\"code\":1,\"exception\":\"java.lang.IllegalStateException\"}", Stamp.class));
    }

    @Test
    void plainBodiesAreMappedOnlyOn200() throws Exception {
        // Without a result field the whole body is mapped, because a code field alone does not
        // make it an envelope. On status 500 such a body decodes to null.
        Type ints = new ParameterizedTypeReference<List<Integer>>() { }.getType();
        assertEquals(List.of(1, 2), decode(200, "[1,2]", ints));
        assertEquals("2021-07-01", ((Stamp) decode(200, "{\"day\":\"2021-07-01\",\"code\":1}", Stamp.class)).getDay().toString());
        assertNull(decode(500, "[1,2]", ints));
    }

    @Test
    void errorStatusesGiveTheirExceptions() {
        // For 401 the message starts with the error_description from the authenticate header,
        // followed by the response reason. Without that header the default message is used. 403
        // and 404 need no body, not even a null one.
        var unauthorized = assertThrows(UnauthorizedException.class, () -> decode(401, "", Stamp.class,
                Map.of("authenticate", List.of("Bearer error=\"invalid_token\", error_description=\"token expired\""))));
        assertTrue(unauthorized.getMessage().startsWith("message:token expired,reason:reason"));
        assertTrue(assertThrows(UnauthorizedException.class, () -> decode(401, "", Stamp.class))
                .getMessage().startsWith("message:" + UnauthorizedException.DEFAULT_MESSAGE));
        assertThrows(IllegalTokenException.class, () -> decode(403, "", Stamp.class));
        assertThrows(DataNotFoundException.class, () -> decode(404, "", Stamp.class));
        assertThrows(DataNotFoundException.class, () -> decode(404, null, Stamp.class));
    }
}
