/*
 * Annotation for configuration classes that imports CanalConfiguration, so the Canal connector
 * factory and connector beans join the Spring context; runtime retention lets Spring read it
 * reflectively.
 */
package cn.lorleto.fx.canal.client;

import cn.lorleto.fx.canal.client.config.CanalConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Import({CanalConfiguration.class})
public @interface EnableCanalClient {
}
