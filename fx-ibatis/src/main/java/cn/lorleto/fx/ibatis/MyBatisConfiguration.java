/*
 * Registers the module's Spring setup: it scans this package and its subpackages for components,
 * turns on AspectJ proxies with the current proxy exposed through AopContext, and declares two
 * beans. One bean fans MyBatis-Plus field filling out to processors. The other maps duplicate-key
 * failures to a user message.
 */
package cn.lorleto.fx.ibatis;

import cn.lorleto.fx.ibatis.exception.handler.DuplicateKeyExceptionHandler;
import cn.lorleto.fx.ibatis.handler.DispatcherMetaObjectHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@ComponentScan
@Configuration
@EnableAspectJAutoProxy(exposeProxy = true)
public class MyBatisConfiguration {
    private static final Logger log = LoggerFactory.getLogger(MyBatisConfiguration.class);

    @Bean
    public DispatcherMetaObjectHandler dispatcherMetaObjectHandler(ApplicationContext applicationContext) {
        // The handler is given the context so it can look up processor beans when a fill runs, not
        // when it is built.
        return new DispatcherMetaObjectHandler(applicationContext);
    }

    @Bean
    public DuplicateKeyExceptionHandler duplicateKeyExceptionHandler(){
        return new DuplicateKeyExceptionHandler();
    }


}
