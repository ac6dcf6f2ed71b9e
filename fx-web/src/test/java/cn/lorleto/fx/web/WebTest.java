/*
 * Abstract base for the integration tests. It boots DemoApplication on a random port under the
 * test profile and gives subclasses MockMvc for in-process calls and the port for real HTTP.
 */
package cn.lorleto.fx.web;

import cn.lorleto.demo.DemoApplication;
import cn.lorleto.fx.common.lang.annotation.EnumDefinition;
import cn.lorleto.fx.common.lang.annotation.EnumKey;
import cn.lorleto.fx.common.lang.annotation.EnumLabel;
import cn.lorleto.fx.common.lang.annotation.EnumSkipScan;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The demo application on 127.0.0.1 and a random port; its context is shared by the tests.
 */
@SpringBootTest(classes = DemoApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class WebTest {

    @EnumDefinition("color")
    public enum ColorEnum {
        RED("r", "红"), GREEN("g", "绿"), BLUE("b", "蓝"), @EnumSkipScan HIDDEN("h", "隐");

        @EnumKey
        private final String key;
        @EnumLabel
        private final String label;

        ColorEnum(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    @Autowired
    protected MockMvc mvc;

    @LocalServerPort
    protected int port;
}
