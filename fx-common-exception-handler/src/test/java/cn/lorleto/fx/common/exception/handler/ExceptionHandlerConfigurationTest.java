/*
 * Loads ExceptionHandlerConfiguration in a plain context once and keeps all its IExceptionHandler
 * beans. check() requires exactly one handler to support a URI and exception pair, then asserts
 * its class, HTTP status and the code, message and exception entries of its body. The second test
 * shows URIs that no strategy claims and the defaults SimpleExceptionHandler falls back to.
 */
package cn.lorleto.fx.common.exception.handler;

import static org.junit.jupiter.api.Assertions.*;

import cn.lorleto.fx.common.exception.business.impl.DataNotFoundException;
import cn.lorleto.fx.common.exception.business.impl.LockFailedException;
import cn.lorleto.fx.common.exception.business.impl.UnauthorizedException;
import cn.lorleto.fx.common.exception.handler.strategy.bind.MissingServletRequestParameterExceptionHandler;
import cn.lorleto.fx.common.exception.handler.strategy.business.BusinessExceptionHandler;
import cn.lorleto.fx.common.exception.handler.strategy.internal.InternalExceptionHandler;
import cn.lorleto.fx.common.exception.handler.strategy.validate.BindExceptionHandler;
import cn.lorleto.fx.common.exception.handler.strategy.validate.IllegalArgumentExceptionHandler;
import cn.lorleto.fx.common.exception.handler.strategy.validate.MethodArgumentNotValidExceptionHandler;
import cn.lorleto.fx.common.exception.handler.strategy.validate.MethodArgumentTypeMismatchExceptionHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.MethodParameter;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

class ExceptionHandlerConfigurationTest {

    /**
     * Built once when the class loads and shared by both tests; the context is not closed.
     */
    static final Collection<IExceptionHandler> HANDLERS = new AnnotationConfigApplicationContext(
            ExceptionHandlerConfiguration.class).getBeansOfType(IExceptionHandler.class).values();

    /**
     * Shared assertion: exactly one matching handler, then its class, HTTP status and body must
     * equal the given values.
     */
    static void check(String uri, Exception e, Class<?> type, int status, int code, String message, String exception) {
        List<IExceptionHandler> found = HANDLERS.stream().filter(h -> h.supported(uri, e)).collect(Collectors.toList());
        // The supplier lists the matching handlers in the failure message when zero or several
        // match.
        assertEquals(1, found.size(), found::toString);
        IExceptionHandler handler = found.get(0);
        assertEquals(type, handler.getClass());
        assertEquals(status, handler.getHttpStatus(e));
        // Built as a HashMap, like the default getBody, so a null exception entry compares equal.
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("exception", exception);
        assertEquals(body, handler.getBody(e));
    }

    @Test
    void eachStrategy() throws Exception {
        // Business exceptions keep their own status and code: 401 and 50018 here.
        check("/api", new UnauthorizedException(), BusinessExceptionHandler.class, 401, 50018,
                UnauthorizedException.DEFAULT_MESSAGE, null);
        // The {} placeholder is filled with 7.
        check("/api", new DataNotFoundException("user {} missing", 7), BusinessExceptionHandler.class, 200, 50404,
                "user 7 missing", null);
        BindException bind = new BindException(new Object(), "user");
        bind.addError(new ObjectError("user", "name blank"));
        bind.addError(new ObjectError("user", "age negative"));
        // Each object error becomes "objectName:message", joined with ";" after the fixed prefix.
        check("/api", bind, BindExceptionHandler.class, 200, 50000, "参数绑定失败，user:name blank;user:age negative", null);
        MethodParameter param = new MethodParameter(Object.class.getMethod("equals", Object.class), 0);
        // Only the first error's message, "name blank", is reported; the equals(Object) parameter
        // just supplies a valid MethodParameter.
        check("/api", new MethodArgumentNotValidException(param, bind), MethodArgumentNotValidExceptionHandler.class,
                500, 50000, "name blank", null);
        check("/api", new MethodArgumentTypeMismatchException("x", Long.class, "id", param, null),
                MethodArgumentTypeMismatchExceptionHandler.class, 500, 50000, "参数转换错误", null);
        Exception missing = new MissingServletRequestParameterException("id", "Long");
        // The exception's own message is passed through unchanged.
        check("/api", missing, MissingServletRequestParameterExceptionHandler.class, 500, 50000, missing.getMessage(), null);
        check("/api", new IllegalArgumentException("bad id"), IllegalArgumentExceptionHandler.class, 500, 50000, "bad id", null);
        // Each of the three prefixes routes the same IllegalStateException to the internal
        // handler, which adds the class name as the exception entry.
        for (String uri : new String[]{"/rpc/user", "/open-rpc/user", "/cron/job"}) {
            check(uri, new IllegalStateException("boom"), InternalExceptionHandler.class, 500, 50000, "boom",
                    IllegalStateException.class.getName());
        }
    }

    @Test
    void unmatchedFallsToDefaults() {
        // "/api/rpc" does not start with any prefix and "" is blank, so no strategy claims either.
        assertTrue(HANDLERS.stream().noneMatch(h -> h.supported("/api/rpc", new IllegalStateException())
                || h.supported("", new IllegalStateException())));
        // An anonymous subclass that supports everything, used only to reach the default methods.
        SimpleExceptionHandler fallback = new SimpleExceptionHandler() {
            @Override
            public boolean supported(String uri, Exception e) {
                return true;
            }
        };
        // A null message gives the class name after the "未知错误!:" prefix; otherwise the message
        // itself is used.
        assertEquals("未知错误!:java.lang.NullPointerException", fallback.getMessage(new NullPointerException()));
        assertEquals("未知错误!:x", fallback.getMessage(new IllegalStateException("x")));
        // The fallback keeps the exception's business code 50100 but answers 500, not the
        // exception's own status.
        assertEquals(50100, fallback.getErrorCode(new LockFailedException()));
        assertEquals(500, fallback.getHttpStatus(new LockFailedException()));
    }
}
