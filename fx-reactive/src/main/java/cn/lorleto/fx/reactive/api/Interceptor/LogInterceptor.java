package cn.lorleto.fx.reactive.api.Interceptor;

import java.util.UUID;

import org.jboss.logging.MDC;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

@Component
public class LogInterceptor implements WebFilter {

    private static final Logger log = LoggerFactory.getLogger(LogInterceptor.class);

    private static final String HEADER_REQUEST_ID = "X-Request-Id";
    private static final String REQUEST_ID = "req_id";

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // The caller's first X-Request-Id is reused; a random UUID is generated only when that
        // header is absent or empty.
        String reqId = exchange.getRequest().getHeaders().getOrEmpty(HEADER_REQUEST_ID).stream().findFirst()
                .orElseGet(() -> UUID.randomUUID().toString());
        // MDC is bound to the current thread. The chain runs when the returned Mono is subscribed,
        // so the id leaves the MDC only when the chain ends.
        MDC.put(REQUEST_ID, reqId);
        // The id is echoed back on the response so a client can match its call to server logs.
        exchange.getResponse().getHeaders().add(HEADER_REQUEST_ID, reqId);
        return chain.filter(exchange).doFinally(signal -> MDC.remove(REQUEST_ID));
    }
}
