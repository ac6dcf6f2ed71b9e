package cn.lorleto.fx.common.objecttemplate.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate where the field or return method is indicate for
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface AttributeValue {
    // Optional: defaults to empty so the annotation can be used without naming a field.
    String field() default "";
    boolean copy() default false;
}
