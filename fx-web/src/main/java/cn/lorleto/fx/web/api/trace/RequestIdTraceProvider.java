/*
 * Reads the request id that LogInterceptor stores in MDC under req_id, and the Optional is empty
 * when no id is present.
 */
package cn.lorleto.fx.web.api.trace;

import cn.lorleto.fx.web.api.Interceptor.LogInterceptor;

import java.util.Optional;

import org.jboss.logging.MDC;
import org.springframework.stereotype.Component;

/**
 * 以 LogInterceptor 放入 MDC 的 request id 作为追踪ID
 */
@Component
public class RequestIdTraceProvider implements TraceProvider {

    @Override
    public Optional<String> get() {
        return Optional.ofNullable(MDC.get(LogInterceptor.REQUEST_ID)).map(Object::toString);
    }
}
