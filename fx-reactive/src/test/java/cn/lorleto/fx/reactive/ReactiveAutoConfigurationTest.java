package cn.lorleto.fx.reactive;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lorleto.fx.reactive.api.Interceptor.LogInterceptor;
import cn.lorleto.fx.web.util.ApplicationContextUtils;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.reactive.context.ReactiveWebApplicationContext;
import org.springframework.context.ApplicationContext;

class ReactiveAutoConfigurationTest extends ReactiveTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void applicationContextUtilsIsSetInTheReactiveApplication() {
        assertTrue(context instanceof ReactiveWebApplicationContext);
        assertSame(context.getBean(LogInterceptor.class), ApplicationContextUtils.getBean(LogInterceptor.class));
    }
}
