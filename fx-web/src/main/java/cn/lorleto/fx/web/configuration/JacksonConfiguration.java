/*
 * Supplies the primary Jackson2ObjectMapperBuilder, so JSON conversion uses one fixed time zone,
 * one pattern for legacy java.util.Date values, and the DateUtils formatters for LocalDateTime and
 * LocalDate in both directions.
 */
package cn.lorleto.fx.web.configuration;

import cn.lorleto.fx.common.lang.util.DateUtils;

import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.TimeZone;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

@Configuration
public class JacksonConfiguration {

    @Bean
    @Primary
    public Jackson2ObjectMapperBuilder objectMapperBuilder() {
        Jackson2ObjectMapperBuilder builder = new Jackson2ObjectMapperBuilder();
        //空对象序列化不报错
        builder.failOnEmptyBeans(false);
        // The zone and pattern here govern java.util.Date handling; LocalDateTime and LocalDate
        // carry no zone and are formatted only by the DateUtils formatters registered below.
        builder.timeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        builder.simpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // LocalDateTime系列序列化 和 反序列化
        builder.serializerByType(LocalDateTime.class, new LocalDateTimeSerializer(DateUtils.DATETIME_FORMATTER));
        builder.deserializerByType(LocalDateTime.class, new LocalDateTimeDeserializer(DateUtils.DATETIME_FORMATTER));

        // Each type's serializer and deserializer share one formatter, so a value written out can
        // be read back with the same pattern.
        builder.serializerByType(LocalDate.class, new LocalDateSerializer(DateUtils.DATE_FORMATTER));
        builder.deserializerByType(LocalDate.class, new LocalDateDeserializer(DateUtils.DATE_FORMATTER));

        return builder;
    }

}
