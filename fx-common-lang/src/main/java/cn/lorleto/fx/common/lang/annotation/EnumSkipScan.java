/*
 * A field-level marker annotation with no members, kept at runtime so reflection can detect it on
 * a field and listed in generated Javadoc.
 */
package cn.lorleto.fx.common.lang.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EnumSkipScan {
}
