package cn.lorleto.fx.reactive.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.lorleto.fx.reactive.ReactiveTest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.reactive.function.server.MockServerRequest;

class CookieUtilsTest extends ReactiveTest {

    @Test
    void givesTheFirstCookieOfTheName() {
        assertEquals("a", client.get().uri("/cookie").cookie("sid", "a").cookie("sid", "b").exchange()
                .expectBody(String.class).returnResult().getResponseBody());
    }

    @Test
    void givesNothingWhenTheCookieIsAbsent() {
        assertEquals("none", get("/cookie"));
        assertEquals("none", client.get().uri("/cookie").cookie("other", "x").exchange()
                .expectBody(String.class).returnResult().getResponseBody());
    }

    @Test
    void refusesABlankName() {
        assertThrows(IllegalArgumentException.class, () -> CookieUtils.get(MockServerRequest.builder().build(), " "));
    }
}
