/*
 * Tests the JSON failure bodies the exception handler writes for the demo endpoints. Business
 * exceptions keep their own status and code, and unknown ones give 500 with code 50000. Binding
 * and conversion errors get distinct messages, and the trace field matches the X-Request-Id the
 * response carries.
 */
package cn.lorleto.fx.web.api.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.lorleto.fx.common.exception.business.impl.TokenExpiredException;
import cn.lorleto.fx.web.WebTest;

import com.jayway.jsonpath.JsonPath;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

class ApiExceptionHandlerTest extends WebTest {

    /**
     * Matches the lowercase 8-4-4-4-12 form that UUID.randomUUID().toString() produces, which is
     * the id LogInterceptor generates when no header is sent.
     */
    private static final String UUID = "[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}";

    @Test
    void businessExceptionAnswersWithItsStatusCodeAndTheRequestId() throws Exception {
        // A supplied request id is echoed in the header and reused as the trace. Outside /rpc the
        // body has no exception field.
        mvc.perform(get("/fail/expired").header("X-Request-Id", "rid-1"))
                .andExpect(status().isUnauthorized())
                .andExpect(header().string("X-Request-Id", "rid-1"))
                .andExpect(jsonPath("$.result").value(false))
                .andExpect(jsonPath("$.code").value(50014))
                .andExpect(jsonPath("$.message").value("expired"))
                .andExpect(jsonPath("$.exception").doesNotExist())
                .andExpect(jsonPath("$.trace").value("rid-1"));
        // the handler threw; a request that fails before any handler must not carry rid-1
        mvc.perform(post("/fail/expired"))
                .andExpect(jsonPath("$.code").value(50000))
                .andExpect(jsonPath("$.trace").value(Matchers.not("rid-1")));
    }

    @Test
    void rpcUriAddsTheExceptionClass() throws Exception {
        // The /rpc path adds the exception class name, which is the field ResultDecoder reads to
        // pick what to rethrow.
        mvc.perform(get("/rpc/expired"))
                .andExpect(jsonPath("$.exception").value(TokenExpiredException.class.getName()));
    }

    @Test
    void unknownExceptionAnswers500WithTheGeneratedRequestIdAsTrace() throws Exception {
        // Without a request header, the generated id is both returned in X-Request-Id and used as
        // the trace. The message is 未知错误!: followed by the exception's own message.
        var response = mvc.perform(get("/fail/boom"))
                .andExpect(status().isInternalServerError())
                .andExpect(header().string("X-Request-Id", Matchers.matchesPattern(UUID)))
                .andExpect(jsonPath("$.code").value(50000))
                .andExpect(jsonPath("$.message").value("未知错误!:boom"))
                .andReturn().getResponse();
        assertEquals(response.getHeader("X-Request-Id"), JsonPath.read(response.getContentAsString(), "$.trace"));
    }

    @Test
    void bindingErrorsGiveTheirStrategiesMessages() throws Exception {
        // A Stamp binding failure answers 200, a missing required parameter answers 500 with a
        // message naming 'n', and an unconvertible value gives 参数转换错误.
        mvc.perform(get("/fail/bind").param("day", "someday"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value(Matchers.startsWith("参数绑定失败，stamp:")));
        mvc.perform(get("/fail/param"))
                .andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.message").value(Matchers.containsString("'n'")));
        mvc.perform(get("/fail/param").param("n", "abc"))
                .andExpect(jsonPath("$.message").value("参数转换错误"));
    }
}
