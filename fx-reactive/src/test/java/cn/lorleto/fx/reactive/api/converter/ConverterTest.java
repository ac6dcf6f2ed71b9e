package cn.lorleto.fx.reactive.api.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.lorleto.fx.reactive.ReactiveTest;

import org.junit.jupiter.api.Test;

class ConverterTest extends ReactiveTest {

    @Test
    void bindsDatesInEachPattern() {
        assertEquals("2024-05-01 null null", get("/bind?day=2024-05-01"));
        assertEquals("2024-05-01 null null", get("/bind?day=20240501"));
        assertEquals("2024-05-01 2024-05-01T10:00 null", get("/bind?day={d}&at={d}", "2024-05-01 10:00:00", "2024-05-01 10:00:00"));
        assertEquals("null 2024-05-01T00:00 null", get("/bind?at=20240501"));
    }

    @Test
    void refusesABadDate() {
        client.get().uri("/bind?day=2024-13-01").exchange().expectStatus().isBadRequest();
    }

    @Test
    void bindsLongArraysAndBlankAsEmpty() {
        assertEquals("null null [1, 2, 3]", get("/bind?ids=1,2,3"));
        assertEquals("null null []", get("/bind?ids={ids}", " "));
    }
}
