/*
 * Checks the web module's setup in the WebTest context: the date patterns the injected mapper uses
 * for Stamp, and that GET /image answers with a PNG.
 */
package cn.lorleto.fx.web.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import cn.lorleto.demo.DemoApplication.Stamp;
import cn.lorleto.fx.web.WebTest;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class WebConfigurationTest extends WebTest {

    @Autowired
    private ObjectMapper mapper;

    @Test
    void datesAreWrittenAndReadInTheModulesFormats() throws Exception {
        var stamp = new Stamp();
        stamp.setAt(LocalDateTime.of(2021, 7, 1, 9, 8, 7));
        stamp.setDay(LocalDate.of(2021, 7, 5));
        var json = mapper.writeValueAsString(stamp);
        // The date-time is written with a space instead of ISO's "T". The round trip below also
        // needs Stamp to compare by value, since readValue builds a new object.
        assertEquals("{\"at\":\"2021-07-01 09:08:07\",\"day\":\"2021-07-05\"}", json);
        assertEquals(stamp, mapper.readValue(json, Stamp.class));
    }

    @Test
    void bufferedImageAnswersAsAnImage() throws Exception {
        var body = mvc.perform(get("/image"))
                .andExpect(content().contentType("image/png"))
                .andReturn().getResponse().getContentAsByteArray();
        // ImageIO.read returns null for bytes it cannot decode, so the content type alone cannot
        // pass this test.
        assertEquals(2, ImageIO.read(new ByteArrayInputStream(body)).getHeight());
    }
}
