/*
 * Runtime field settings: an ignore flag and a FieldComparator class.
 */
package cn.lorleto.fx.common.objectlogger.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SnapshotField {
    boolean ignore() default false;
    /**
     * The default is the FieldComparator interface itself, which cannot be instantiated, so it
     * names no concrete comparator.
     */
    Class<? extends FieldComparator> fieldComparator() default FieldComparator.class;
}
