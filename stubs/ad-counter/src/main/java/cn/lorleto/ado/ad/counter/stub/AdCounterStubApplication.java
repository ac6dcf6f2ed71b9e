package cn.lorleto.ado.ad.counter.stub;

import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.time.format.DateTimeFormatter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;

/**
 * Stand-in for the ad-counter service "is-ado-ad-counter", which is someone else's server: it
 * records the events it is sent (an ad shown at a location from a referer, and an add) and answers
 * the calls of the ad-counter facades by aggregating them. Dates are written as the bridge reads
 * them ("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss").
 */
@SpringBootApplication
public class AdCounterStubApplication {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) {
        SpringApplication.run(AdCounterStubApplication.class, args);
    }

    @Bean
    Jackson2ObjectMapperBuilderCustomizer dateFormats() {
        return builder -> builder
                .serializers(new LocalDateSerializer(DATE), new LocalDateTimeSerializer(DATETIME))
                .deserializers(new LocalDateDeserializer(DATE), new LocalDateTimeDeserializer(DATETIME));
    }
}
