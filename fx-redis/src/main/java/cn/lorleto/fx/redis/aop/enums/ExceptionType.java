/*
 * Enumerates two exception categories, IGNORABLE and CHECKED.
 */
package cn.lorleto.fx.redis.aop.enums;

public enum ExceptionType {
    IGNORABLE,
    CHECKED
}
