package cn.lorleto.fx.common.lang.util;

/**
 * 布尔工具类
 */
public class BooleanUtils extends org.apache.commons.lang3.BooleanUtils {
}
