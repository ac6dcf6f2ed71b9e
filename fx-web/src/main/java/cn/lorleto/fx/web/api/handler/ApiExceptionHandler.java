/*
 * Turns any exception raised by a Spring MVC handler into a FailInfo response body with an HTTP
 * status. Each exception goes to one injected strategy that accepts its URI and type, or else to a
 * catch-all default; that handler supplies the logging, error code, message and status. The
 * exception class name is added only for /rpc URIs, where the Feign decoder's createException
 * loads it back by name.
 */
package cn.lorleto.fx.web.api.handler;

import cn.lorleto.fx.common.exception.handler.IExceptionHandler;
import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;
import cn.lorleto.fx.web.api.FailInfo;
import cn.lorleto.fx.web.api.ResultInfo;
import cn.lorleto.fx.web.api.trace.TraceProvider;

import java.util.Collection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 内容纤细的异常处理器，使用StartegyHandler模式将异常处理分开
 */
@ControllerAdvice
public class ApiExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(ApiExceptionHandler.class);

    private final Collection<IExceptionHandler> strategies;

    private final TraceProvider traceProvider;

    /**
     * Accepts everything, so the orElse below always yields a handler.
     */
    private final SimpleExceptionHandler defaultHandler = new SimpleExceptionHandler(){
        @Override
        public boolean supported(String url, Exception e) {
            return true;
        }
    };

    @SuppressWarnings("rawtypes")
    @ResponseBody
    @ExceptionHandler(value = Exception.class)
    public ResultInfo exceptionHandler(HttpServletRequest request, HttpServletResponse response, Exception e) {
        var uri = request.getRequestURI();

        // findAny does not fix which strategy wins when several accept the same exception.
        var handler = this.strategies.stream().filter(h -> h.supported(uri, e)).findAny().orElse(defaultHandler);
        handler.log(e);

        var builder = FailInfo.builder();
        builder.code(handler.getErrorCode(e));
        builder.message(handler.getMessage(e));
        if (isRpcQuery(uri)) {
            builder.exception(e.getClass().getName());
        }
        response.setStatus(handler.getHttpStatus(e));

        // The trace is empty text when the provider has none.
        var trace = traceProvider.get().orElse("");

        return builder.trace(trace).build();
    }

    /**
     * 判断是否为RPC请求（URI以/rpc开头）
     *
     * @param uri
     * @return
     */
    private boolean isRpcQuery(String uri) {
        // Case-insensitive prefix test: /RPC/user and /rpcx both count.
        return uri.toLowerCase(Locale.ROOT).startsWith("/rpc");
    }

    public ApiExceptionHandler(final Collection<IExceptionHandler> strategies, final TraceProvider traceProvider) {
        this.strategies = strategies;
        this.traceProvider = traceProvider;
    }
}
