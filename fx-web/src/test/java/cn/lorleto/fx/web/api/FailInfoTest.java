/*
 * Unit tests of the defaults FailInfo.parse fills in and of the SuccessInfo and FailInfo builders.
 */
package cn.lorleto.fx.web.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FailInfoTest {

    @Test
    void parseFillsTheDefaults() {
        // A body with only an exception gets code 50000, message 操作失败 and trace none, while a
        // message that is given is kept.
        var info = FailInfo.parse("{\"exception\":\"x.Y\"}");
        assertFalse(info.getResult());
        assertEquals(50000, info.getCode());
        assertEquals("操作失败", info.getMessage());
        assertEquals("x.Y", info.getException());
        assertEquals("none", info.getTrace());
        assertEquals("m", FailInfo.parse("{\"code\":1,\"message\":\"m\"}").getMessage());
    }

    @Test
    void parseRefusesABodyWithoutCodeMessageOrException() {
        // Both a body with none of code, message or exception and blank text are refused.
        assertThrows(IllegalArgumentException.class, () -> FailInfo.parse("{\"result\":false}"));
        assertThrows(IllegalArgumentException.class, () -> FailInfo.parse(" "));
    }

    @Test
    void buildersDefaults() {
        // A String given as data becomes the message and leaves data null, while other data keeps
        // the message 操作成功.
        var success = SuccessInfo.builder().data("text").build();
        assertTrue(success.getResult());
        assertEquals(20000, success.getCode());
        assertEquals("text", success.getMessage());
        assertNull(success.getData());
        assertEquals("操作成功", SuccessInfo.builder().data(1).build().getMessage());

        // Building from an existing FailInfo keeps the code and trace but not the exception, and
        // the FailInfo builder refuses data.
        var copy = FailInfo.builder(FailInfo.builder().exception("x.Y").trace("t").build()).build();
        assertEquals(50000, copy.getCode());
        assertEquals("t", copy.getTrace());
        assertNull(copy.getException());
        assertThrows(UnsupportedOperationException.class, () -> FailInfo.builder().data(1));
    }
}
