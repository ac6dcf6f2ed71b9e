package cn.lorleto.fx.reactive.api.Interceptor;

import cn.lorleto.fx.reactive.ReactiveTest;

import org.junit.jupiter.api.Test;

class LogInterceptorTest extends ReactiveTest {

    @Test
    void echoesTheCallersRequestIdOrGeneratesOne() {
        client.get().uri("/bind").header("X-Request-Id", "rid-1").exchange()
                .expectHeader().valueEquals("X-Request-Id", "rid-1");
        client.get().uri("/cookie").exchange()
                .expectHeader().valueMatches("X-Request-Id", "[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}");
    }

    @Test
    void theHandlerSeesTheRequestId() {
        client.get().uri("/request-id").header("X-Request-Id", "rid-2").exchange()
                .expectBody(String.class).isEqualTo("rid-2");
    }
}
