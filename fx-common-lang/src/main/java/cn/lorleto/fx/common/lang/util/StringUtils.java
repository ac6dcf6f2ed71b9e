package cn.lorleto.fx.common.lang.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    public static final String COMMA = ",";

    private static final Pattern HUMP_PATTERN = Pattern.compile("[A-Z]");

    private static final Pattern LINE_PATTERN = Pattern.compile("_(\\w)");

    /**
     * 按逗号分割, 如 "a,b" -> ["a", "b"]; null 返回 null
     *
     * @param text 逗号分隔的文本
     * @return 分割后的数组
     */
    public static String[] split(String text) {
        return split(text, COMMA);
    }

    /**
     * 驼峰转下划线, 如 "createTime" -> "create_time"
     *
     * @param text 驼峰文本
     * @return 下划线文本
     */
    public static String humpToUnderline(String text) {
        if (isBlank(text)) {
            return text;
        }
        Matcher matcher = HUMP_PATTERN.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "_" + matcher.group(0).toLowerCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 下划线转驼峰, 如 "order_status" -> "orderStatus"
     *
     * @param text 下划线文本
     * @return 驼峰文本
     */
    public static String lineToHump(String text) {
        if (isBlank(text)) {
            return text;
        }
        Matcher matcher = LINE_PATTERN.matcher(text.toLowerCase());
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 首字母大写
     *
     * @param text 文本
     * @return 首字母大写的文本
     */
    public static String firstToUpper(String text) {
        return capitalize(text);
    }

    /**
     * 逗号分隔的数字转为 Long 数组, 如 "1,2,3" -> [1, 2, 3]
     *
     * @param text          逗号分隔的数字
     * @param ignoreInvalid true 跳过不是数字的片段, false 则抛出 NumberFormatException
     * @return Long 数组
     */
    public static Long[] splitLongs(String text, boolean ignoreInvalid) {
        List<Long> values = new ArrayList<>();
        for (String piece : ArrayUtils.nullToEmpty(split(text))) {
            try {
                values.add(Long.valueOf(piece.trim()));
            } catch (NumberFormatException e) {
                if (!ignoreInvalid) {
                    throw e;
                }
            }
        }
        return values.toArray(Long[]::new);
    }
}
