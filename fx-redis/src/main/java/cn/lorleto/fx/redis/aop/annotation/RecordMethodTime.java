package cn.lorleto.fx.redis.aop.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 记录方法执行时间注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface RecordMethodTime {
    /**
     * 给方法定义的一个唯一名称，默认为方法名，最后拼接成记录的key为 类全限定名.value（为空时为方法名）
     *
     * @return 名称
     */
    String value() default "";

    /**
     * 是否记录方法开始执行时间，默认为否
     *
     * @return 是否记录
     */
    boolean recordStart() default false;

    /**
     * 是否记录方法执行结束时间，默认为是
     *
     * @return 是否
     */
    boolean recordFinish() default true;
}
