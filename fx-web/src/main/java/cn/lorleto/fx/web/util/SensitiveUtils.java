package cn.lorleto.fx.web.util;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.DesensitizedUtil;
import cn.lorleto.fx.common.lang.util.StringUtils;

/**
 * 所有常用的脱敏相关处理工具
 */
public final class SensitiveUtils extends DesensitizedUtil {

    /**
     * 姓名脱敏，仅保留第一位
     * eg：王小明---> 王**
     *
     * @param fullName 姓名
     * @param replacer 替换字符
     * @return 结果
     */
    public static String replaceName(String fullName, char replacer) {
        // Blank input returns an empty string, never null.
        if (StringUtils.isBlank(fullName)) {
            return "";
        }
        return CharSequenceUtil.replace(fullName, 1, fullName.length(), replacer);
    }

    /**
     * 【中国大陆】手机号码 前三位 后四位
     * eg:13800000000---> 138****0000
     *
     * @param phone    移动电话
     * @param replacer 替换字符
     * @return 结果
     */
    public static String mobilePhone(String phone, char replacer) {
        if (StringUtils.isBlank(phone)) {
            return "";
        }
        // For 13800000000, indexes 3 to 6 are replaced, giving 138****0000.
        return CharSequenceUtil.replace(phone, 3, phone.length() - 4, replacer);
    }

    /**
     * 私有构造
     */
    private SensitiveUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
