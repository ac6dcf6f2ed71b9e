/*
 * Integration tests of the /enums/v2 endpoints, which list @EnumDefinition enums from the library
 * and from the configured package. Each entry carries a value and a label.
 */
package cn.lorleto.fx.web.api.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.lorleto.fx.web.WebTest;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

class EnumV2ControllerTest extends WebTest {

    @Test
    void listsTheBuiltInAndConfiguredPackagesEnums() throws Exception {
        // Enums are keyed by the definition's value, "color" here, or by the simple class name
        // when none is given. HIDDEN is absent because of @EnumSkipScan.
        mvc.perform(get("/enums/v2"))
                .andExpect(jsonPath("$.code").value(20000))
                .andExpect(jsonPath("$.data.color[*].label").value(Matchers.contains("红", "绿", "蓝")))
                .andExpect(jsonPath("$.data.color[*].value").value(Matchers.contains("r", "g", "b")))
                .andExpect(jsonPath("$.data.PayStatusEnum[*].value").value(Matchers.contains("PAID", "UNPAID")));
    }

    @Test
    void findsByExactKeyOrBySnakeCaseIdWithAndWithoutTheSuffix() throws Exception {
        // A single enum is found by its exact key or by a snake_case id, with or without the _enum
        // suffix, and also under the /open-api prefix.
        mvc.perform(get("/enums/v2/color"))
                .andExpect(jsonPath("$.data[*].value").value(Matchers.contains("r", "g", "b")));
        mvc.perform(get("/enums/v2/pay_status"))
                .andExpect(jsonPath("$.data[*].label").value(Matchers.contains("PAID", "UNPAID")));
        mvc.perform(get("/open-api/enums/v2/pay_status_enum"))
                .andExpect(jsonPath("$.data[*].label").value(Matchers.contains("PAID", "UNPAID")));
    }

    @Test
    void filtersByOnlyIncludeAndExclude() throws Exception {
        // Exclude is applied to what onlyInclude keeps, so r,g minus g leaves r.
        mvc.perform(get("/enums/v2/color").param("onlyInclude", "r,g").param("exclude", "g"))
                .andExpect(jsonPath("$.data[*].value").value(Matchers.contains("r")));
        mvc.perform(get("/enums/v2/color").param("exclude", "r,b"))
                .andExpect(jsonPath("$.data[*].value").value(Matchers.contains("g")));
    }

    @Test
    void unknownIdAnswersDataNotFound() throws Exception {
        // The message shows the id in UpperCamel form, with no_such becoming NoSuch.
        mvc.perform(get("/enums/v2/no_such"))
                .andExpect(jsonPath("$.result").value(false))
                .andExpect(jsonPath("$.code").value(50404))
                .andExpect(jsonPath("$.message").value("找不到数据下拉框 key=NoSuch"));
    }
}
