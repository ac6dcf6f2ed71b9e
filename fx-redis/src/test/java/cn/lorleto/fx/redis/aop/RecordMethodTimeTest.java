package cn.lorleto.fx.redis.aop;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cn.lorleto.fx.redis.service.RecordMethodTimeService;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
class RecordMethodTimeTest {
    static final String NAME = JobService.class.getName();

    @Autowired
    JobService jobService;
    @Autowired
    RecordMethodTimeService service;
    @Autowired
    StringRedisTemplate redisTemplate;

    @BeforeEach
    void clean() {
        redisTemplate.delete(redisTemplate.keys("recordTime:*:" + NAME + ".*"));
    }

    @Test
    void recordFinishWritesTheTimeForADay() {
        final LocalDateTime before = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        jobService.finish();
        final String key = "recordTime:finish:" + NAME + ".finish";

        final LocalDateTime finish = service.getMethodFinishTime(JobService.class, "finish");
        assertThat(finish).isBetween(before, LocalDateTime.now());
        assertThat(redisTemplate.opsForValue().get(key)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d");
        assertThat(redisTemplate.getExpire(key)).isBetween(86_000L, 86_400L);
        assertThat(service.getMethodStartTime(JobService.class, "finish")).isNull();
    }

    @Test
    void recordStartWritesStartKeyUnderValueAndServiceListsKeys() {
        jobService.both();
        final String start = "recordTime:start:" + NAME + ".job";
        final String finish = "recordTime:finish:" + NAME + ".job";

        assertThat(service.getMethodStartTime(JobService.class, "job"))
                .isEqualTo(service.getMethodTimeByKey(start)).isNotNull();
        assertThat(service.getMethodTimeByKey(finish)).isNotNull();
        assertThat(service.getAllStartKey()).contains(start).doesNotContain(finish);
        assertThat(service.getAllFinishKey()).contains(finish).doesNotContain(start);
        assertThat(service.getAllKey()).contains(start, finish);
        assertThat(service.getMethodTimeByKey("recordTime:start:" + NAME + ".missing")).isNull();
    }

    @Test
    void throwingMethodWritesNoFinishTime() {
        assertThatThrownBy(jobService::fail).isInstanceOf(IllegalStateException.class);

        assertThat(service.getMethodStartTime(JobService.class, "fail")).isNotNull();
        assertThat(service.getMethodFinishTime(JobService.class, "fail")).isNull();
    }
}
