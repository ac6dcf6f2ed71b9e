/*
 * Spring converter turning request strings into LocalDate: non-blank text is parsed by DateUtils
 * against three patterns, and only the date part of the result is kept.
 */
package cn.lorleto.fx.reactive.api.converter;

import cn.lorleto.fx.common.lang.util.DateUtils;
import cn.lorleto.fx.common.lang.util.Message;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.annotation.Nonnull;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * java.time.LocalDate  与String转换
 *
 */
@Component
public class DateConverter implements Converter<String, LocalDate> {
    @Override
    public LocalDate convert(@Nonnull String date) {
        // Blank or whitespace-only input fails here with IllegalArgumentException, before any
        // parsing.
        Assert.hasText(date, Message.of("date {} is blank", date));
        LocalDateTime dateTime = DateUtils.parse(date,
                                                 "yyyy-MM-dd HH:mm:ss",
                                                 "yyyy-MM-dd",
                                                 "yyyyMMdd"
                                                );
        // A null parse result means no pattern matched; Assert then throws
        // IllegalArgumentException.
        Assert.notNull(dateTime, Message.of("date {} parse error", date));
        return dateTime.toLocalDate();
    }

}
