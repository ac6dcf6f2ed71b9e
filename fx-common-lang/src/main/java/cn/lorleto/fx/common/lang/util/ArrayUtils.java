/*
 * Commons Lang ArrayUtils plus a filter that drops blank strings.
 */
package cn.lorleto.fx.common.lang.util;

import java.util.Arrays;

/**
 * 数组工具类
 */
public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {

    /**
     * 去掉空白的值
     *
     * @param values 值
     * @return 非空白的值
     */
    public static String[] ignoreBlank(String... values) {
        // A null array gives an empty result, and null or whitespace-only elements are removed.
        return Arrays.stream(nullToEmpty(values)).filter(StringUtils::isNotBlank).toArray(String[]::new);
    }
}
