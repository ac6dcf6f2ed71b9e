package cn.lorleto.fx.common.objecttemplate.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate another template class or another bean reference class.
 *
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectReference {
    // Required, having no default; can be read reflectively at runtime since retention is RUNTIME.
    Class<?> template();
}
