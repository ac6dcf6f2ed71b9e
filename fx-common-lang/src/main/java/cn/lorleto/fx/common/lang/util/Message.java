package cn.lorleto.fx.common.lang.util;

import org.slf4j.helpers.MessageFormatter;

/**
 * 消息格式化, 按顺序填充 "{}" 占位符
 */
public class Message {

    private Message() {
    }

    /**
     * 按顺序填充 "{}" 占位符, 没有参数时原样返回
     *
     * @param pattern 消息模板
     * @param args    参数
     * @return 消息
     */
    public static String of(String pattern, Object... args) {
        if (ArrayUtils.isEmpty(args)) {
            return pattern;
        }
        return MessageFormatter.arrayFormat(pattern, args).getMessage();
    }
}
