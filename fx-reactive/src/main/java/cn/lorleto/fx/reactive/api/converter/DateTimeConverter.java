/*
 * Spring converter turning request strings into LocalDateTime: non-blank text is parsed by
 * DateUtils against three patterns and returned as is, so date-only input keeps whatever time
 * DateUtils supplies.
 */
package cn.lorleto.fx.reactive.api.converter;

import cn.lorleto.fx.common.lang.util.DateUtils;
import cn.lorleto.fx.common.lang.util.Message;

import java.time.LocalDateTime;

import javax.annotation.Nonnull;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * java.time.LocalDateTime  与String转换
 *
 */
@Component
public class DateTimeConverter implements Converter<String, LocalDateTime> {

    @Override
    public LocalDateTime convert(@Nonnull String time) {
        // Blank input is rejected with IllegalArgumentException before parsing is attempted.
        Assert.hasText(time, Message.of("date time {} is blank", time));
        LocalDateTime dateTime = DateUtils.parse(time,
                                                 "yyyy-MM-dd HH:mm:ss",
                                                 "yyyy-MM-dd",
                                                 "yyyyMMdd"
                                                );
        // A null parse result means no pattern matched and also ends in IllegalArgumentException.
        Assert.notNull(dateTime, Message.of("date time {} parse error", time));
        return dateTime;
    }
}
