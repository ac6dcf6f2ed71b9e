/*
 * Runtime-visible field marker that query-building code reads by reflection: the comparison to
 * apply, an optional column name, and whether to skip the field.
 */
package cn.lorleto.fx.ibatis.annotation;

import cn.lorleto.fx.ibatis.enums.CompareType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QueryFiled {

    /**
     * 比较关系，默认=
     *
     * @return
     */
    CompareType type() default CompareType.EQ;

    /**
     * 数据库字段
     *
     * @return
     */
    String value() default "";

    /**
     * 是否忽略
     *
     * @return
     */
    boolean ignore() default false;
}
