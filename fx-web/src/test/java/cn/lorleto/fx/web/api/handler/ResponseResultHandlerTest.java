/*
 * Tests ResponseResultHandler through the demo endpoints, comparing whole bodies strictly.
 */
package cn.lorleto.fx.web.api.handler;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.lorleto.fx.web.WebTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class ResponseResultHandlerTest extends WebTest {

    @Test
    void wrapsTheBodyInSuccessInfoWithTheTrace() throws Exception {
        // The wrapper adds result, code 20000, message 操作成功 and the request id as trace. The Stamp
        // comes back in the same date formats it was posted in.
        mvc.perform(post("/stamp").header("X-Request-Id", "rid-2").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"at\":\"2021-07-01 10:20:30\",\"day\":\"2021-07-01\"}"))
                .andExpect(content().json("{\"result\":true,\"code\":20000,\"message\":\"操作成功\",\"trace\":\"rid-2\","
                        + "\"data\":{\"at\":\"2021-07-01 10:20:30\",\"day\":\"2021-07-01\"}}", true));
    }

    @Test
    void wrapsAStringBodyAsJsonWithTheTextAsMessage() throws Exception {
        // A String body is written as JSON with the text as the message, and there is no data
        // field because the comparison is strict.
        mvc.perform(get("/hello").header("X-Request-Id", "rid-3"))
                .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON))
                .andExpect(content().json("{\"result\":true,\"code\":20000,\"message\":\"hi\",\"trace\":\"rid-3\"}", true));
    }

    @Test
    void leavesResultInfoBodiesAsTheyAre() throws Exception {
        // The FailInfo from /info keeps result false and its own code and message, and no data is
        // added.
        mvc.perform(get("/info"))
                .andExpect(jsonPath("$.result").value(false))
                .andExpect(jsonPath("$.code").value(50001))
                .andExpect(jsonPath("$.message").value("kept"))
                .andExpect(jsonPath("$.data").doesNotExist());
    }
}
