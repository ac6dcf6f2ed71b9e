package cn.lorleto.fx.redis.aop.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 分布式锁注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface DistributedLock {
    /**
     * 锁的名字，默认为方法注解的方法名称，如果不为空，优先用value的值
     *
     * @return 锁名字
     */
    String value() default "";

    /**
     * 是否添加锁前缀，默认为是，取方法声明类的全限定名加value或方法名称
     *
     * @return 是否添加
     */
    boolean addPrefix() default true;

    /**
     * 是否为尝试获取锁，默认尝试
     *
     * @return 如果为尝试获取锁，在无法获取时，将抛出异常，方法内逻辑不会执行
     */
    boolean tryLock() default true;

    /**
     * 是否记录日志，默认不记录
     *
     * @return 是否
     */
    boolean logInfo() default false;

    /**
     * 抛出异常的异常说明，默认为有占位符的输出 -> "分布式锁【{}】获取失败！"
     *
     * @return 错误信息
     */
    String errorMessage() default "";
}
