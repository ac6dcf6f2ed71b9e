/*
 * Reads back the timestamps that RecordMethodTimeAspect stores in Redis, using the same key format
 * and date pattern. Any exception while reading or parsing is printed, and the method returns
 * null. The key-listing methods return raw keys, which getMethodTimeByKey accepts directly.
 */
package cn.lorleto.fx.redis.service;

import cn.hutool.core.date.LocalDateTimeUtil;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.springframework.data.redis.core.RedisTemplate;

@Slf4j
public class RecordMethodTimeService {
    /**
     * The first placeholder is "start" or "finish". The second is the class name, a dot, and the
     * annotation value or method name.
     */
    public static final String RECORD_NAME = "recordTime:%s:%s";

    private final RedisTemplate<String, String> redisTemplate;

    public LocalDateTime getMethodStartTime(Class<?> clazz, String name) {
        log.debug("getMethodStartTime {}, {}", clazz.getName(), name);
        try {
            // The name must equal the annotation's value, or the method name when the value was
            // blank, for the key to match.
            return LocalDateTimeUtil.parse(getMethodRedisTime(clazz, name, "start"), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public LocalDateTime getMethodFinishTime(Class<?> clazz, String name) {
        log.debug("getMethodFinishTime {}, {}", clazz.getName(), name);
        try {
            return LocalDateTimeUtil.parse(getMethodRedisTime(clazz, name, "finish"), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a full key, such as one returned by getAllKey.
     */
    public LocalDateTime getMethodTimeByKey(String key) {
        log.debug("getMethodTimeByKey {}", key);
        try {
            return LocalDateTimeUtil.parse(redisTemplate.opsForValue().get(key), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Set<String> getAllKey() {
        // Uses a Redis key pattern. This one matches both start and finish entries.
        return redisTemplate.keys("recordTime:*");
    }

    public Set<String> getAllStartKey() {
        return redisTemplate.keys("recordTime:start:*");
    }

    public Set<String> getAllFinishKey() {
        return redisTemplate.keys("recordTime:finish:*");
    }

    private String getMethodRedisTime(Class<?> clazz, String name, String type) {
        return redisTemplate.opsForValue().get(String.format(RECORD_NAME, type, clazz.getName() + "." + name));
    }

    public RecordMethodTimeService(final RedisTemplate<String, String> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }
}
