package cn.lorleto.fx.common.lang.util;

/**
 * 对象工具类
 */
public class ObjectUtils extends org.apache.commons.lang3.ObjectUtils {
}
