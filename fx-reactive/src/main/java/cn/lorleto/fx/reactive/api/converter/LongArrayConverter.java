/*
 * Spring converter that splits an id string into a Long array through StringUtils.splitLongs.
 */
package cn.lorleto.fx.reactive.api.converter;

import cn.lorleto.fx.common.lang.util.StringUtils;

import javax.annotation.Nonnull;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

/**
 * 字符串转换为Long数组
 *
 */
@Component
public class LongArrayConverter implements Converter<String, Long[]> {

    @Override
    public Long[] convert(@Nonnull String ids) {
        // Blank input gives an empty array rather than null, so callers need no null check.
        if (StringUtils.isBlank(ids)) {
            return new Long[0];
        }
        return StringUtils.splitLongs(ids, false);
    }
}
