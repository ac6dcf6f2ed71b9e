package cn.lorleto.fx.web.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.lorleto.fx.common.exception.internal.impl.SpringBeanFactoryException;
import cn.lorleto.fx.web.WebTest;
import cn.lorleto.fx.web.component.HttpTemplate;

import java.time.Clock;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ApplicationContextUtilsTest extends WebTest {

    @Autowired
    private HttpTemplate template;

    @Test
    void getsBeansByTypeEvenWhenThereAreSeveral() {
        assertSame(template, ApplicationContextUtils.getBean(HttpTemplate.class));
        assertSame(ApplicationContextUtils.getBean("utcClock", Clock.class), ApplicationContextUtils.getBean(Clock.class));
        assertEquals(2, ApplicationContextUtils.getBeansOfType(Clock.class).size());
    }

    @Test
    void registersABeanOnceByName() {
        var bean = ApplicationContextUtils.registerBean("fxWebTestBuilder", StringBuilder.class, "abc");
        assertEquals("abc", bean.toString());
        assertSame(bean, ApplicationContextUtils.registerBean("fxWebTestBuilder", StringBuilder.class, "other"));
        assertThrows(SpringBeanFactoryException.class,
                () -> ApplicationContextUtils.registerBean("fxWebTestBuilder", Integer.class));
    }

    @Test
    void activeProfile() {
        assertEquals("test", ApplicationContextUtils.getActiveProfile());
    }
}
