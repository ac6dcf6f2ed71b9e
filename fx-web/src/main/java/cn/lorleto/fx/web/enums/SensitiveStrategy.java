/*
 * Each constant masks the wrapped string value using the replacer from its Sensitive annotation
 * and hands the masking itself to SensitiveUtils.
 */
package cn.lorleto.fx.web.enums;

import cn.lorleto.fx.web.api.annotation.Sensitive;
import cn.lorleto.fx.web.util.SensitiveUtils;

import java.lang.reflect.Field;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public enum SensitiveStrategy {
    /**
     * 姓名敏感信息处理器
     */
    NAME{
        @Override
        public String apply(SensitiveWrapper sensitiveWrapper) {
            // The wrapper must carry a non-null annotation, otherwise reading replacer throws
            // NullPointerException.
            Sensitive sensitive = sensitiveWrapper.getSensitive();
            return SensitiveUtils.replaceName(sensitiveWrapper.getFieldValue(), sensitive.replacer());
        }
    },

    /**
     * 手机号敏感信息处理器
     */
    MOBILE_PHONE{
        @Override
        public String apply(SensitiveWrapper sensitiveWrapper) {
            Sensitive sensitive = sensitiveWrapper.getSensitive();
            return SensitiveUtils.mobilePhone(sensitiveWrapper.getFieldValue(), sensitive.replacer());
        }
    };

    public abstract String apply(SensitiveWrapper sensitiveWrapper);

    /**
     * Bundles the reflected field, its current string value and the annotation found on it, so
     * apply receives all its inputs in one argument.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class SensitiveWrapper{
        private Field field;
        private String fieldValue;
        private Sensitive sensitive;
    }
}
