/*
 * Runtime marker for classes, readable by reflection. It has no attributes, so its presence alone
 * carries meaning.
 */
package cn.lorleto.fx.common.objectlogger.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SnapshotEntity {
}
