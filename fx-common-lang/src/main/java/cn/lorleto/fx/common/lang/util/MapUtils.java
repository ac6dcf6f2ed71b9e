package cn.lorleto.fx.common.lang.util;

/**
 * Map工具类
 */
public class MapUtils extends org.apache.commons.collections.MapUtils {
}
