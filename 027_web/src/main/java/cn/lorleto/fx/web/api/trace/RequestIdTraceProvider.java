package cn.lorleto.fx.web.api.trace;

import java.util.Optional;

import org.jboss.logging.MDC;
import org.springframework.stereotype.Component;

/**
 * 以 LogInterceptor 放入 MDC 的 request id 作为追踪ID
 */
@Component
public class RequestIdTraceProvider implements TraceProvider {

    private static final String REQUEST_ID = "req_id";

    @Override
    public Optional<String> get() {
        return Optional.ofNullable(MDC.get(REQUEST_ID)).map(Object::toString);
    }
}
