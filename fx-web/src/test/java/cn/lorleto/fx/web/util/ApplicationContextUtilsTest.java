/*
 * Exercises the static ApplicationContextUtils inside the WebTest context: bean lookups by type
 * and name, registering a bean by name, and the active profile. The utility's context is static
 * and shared by every test in the JVM. So the profile test swaps in an empty context and restores
 * the injected one in finally.
 */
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
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

class ApplicationContextUtilsTest extends WebTest {

    @Autowired
    private HttpTemplate template;

    @Test
    void getsBeansByTypeEvenWhenThereAreSeveral() {
        assertSame(template, ApplicationContextUtils.getBean(HttpTemplate.class));
        // Two Clock beans exist, so a lookup by type alone must settle on one; the test pins it to
        // the bean named utcClock.
        assertSame(ApplicationContextUtils.getBean("utcClock", Clock.class), ApplicationContextUtils.getBean(Clock.class));
        assertEquals(2, ApplicationContextUtils.getBeansOfType(Clock.class).size());
    }

    @Test
    void registersABeanOnceByName() {
        var bean = ApplicationContextUtils.registerBean("fxWebTestBuilder", StringBuilder.class, "abc");
        assertEquals("abc", bean.toString());
        // Registering the same name and type again returns the first bean and leaves "other"
        // unused. The same name with another type throws.
        assertSame(bean, ApplicationContextUtils.registerBean("fxWebTestBuilder", StringBuilder.class, "other"));
        assertThrows(SpringBeanFactoryException.class,
                () -> ApplicationContextUtils.registerBean("fxWebTestBuilder", Integer.class));
    }

    @Test
    void activeProfile(@Autowired ApplicationContext context) {
        assertEquals("test", ApplicationContextUtils.getActiveProfile());
        var utils = new ApplicationContextUtils();
        utils.setApplicationContext(new GenericApplicationContext());
        try {
            assertEquals("default", ApplicationContextUtils.getActiveProfile());
        } finally {
            utils.setApplicationContext(context);
        }
    }
}
