/*
 * Around methods annotated with RecordMethodTime, writes the current time to Redis as a
 * "yyyy-MM-dd HH:mm:ss" string, before the call and/or after it. Keys are built from
 * RecordMethodTimeService.RECORD_NAME, so that service can read them back. Each write overwrites
 * the previous value and expires after one day.
 */
package cn.lorleto.fx.redis.aop.aspect;

import cn.hutool.core.date.LocalDateTimeUtil;
import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.redis.aop.annotation.RecordMethodTime;
import cn.lorleto.fx.redis.service.RecordMethodTimeService;

import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.Assert;

/**
 * 记录方法执行时间切面
 *
 */
@Slf4j
@Order(2)
@Aspect
public class RecordMethodTimeAspect {
    private final RedisTemplate<String, String> redisTemplate;

    @Pointcut("@annotation(cn.lorleto.fx.redis.aop.annotation.RecordMethodTime)")
    public void pointcut() {
    }

    @Around("pointcut()")
    public Object aroundPointcut(ProceedingJoinPoint joinPoint) throws Throwable {
        final MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Assert.notNull(methodSignature, "methodSignature is null");
        final Method method = methodSignature.getMethod();
        Assert.notNull(method, "method is null");
        final RecordMethodTime annotation = method.getAnnotation(RecordMethodTime.class);
        Assert.notNull(annotation, "annotation is null");
        log.debug("RecordMethodTimeAspect {}, {}", method.getName(), annotation);
        // Example: method sync in com.x.Svc with a blank value gives "com.x.Svc.sync", and the
        // start key becomes "recordTime:start:com.x.Svc.sync".
        final String nameKey = method.getDeclaringClass().getName() + "." + StringUtils.defaultIfBlank(annotation.value(), method.getName());
        if (annotation.recordStart()) {
            final String localDateTimeString = LocalDateTimeUtil.format(LocalDateTime.now(), "yyyy-MM-dd HH:mm:ss");
            final String key = String.format(RecordMethodTimeService.RECORD_NAME, "start", nameKey);
            log.debug("RecordMethodTimeAspect {} recordStart. key: {}", annotation, key);
            redisTemplate.opsForValue().set(key, localDateTimeString, 1, TimeUnit.DAYS);
        }
        // If the method throws, the exception propagates from here, so no finish time is written,
        // while any start time already written remains.
        final Object result = joinPoint.proceed(joinPoint.getArgs());
        if (annotation.recordFinish()) {
            final String localDateTimeString = LocalDateTimeUtil.format(LocalDateTime.now(), "yyyy-MM-dd HH:mm:ss");
            final String key = String.format(RecordMethodTimeService.RECORD_NAME, "finish", nameKey);
            log.debug("RecordMethodTimeAspect {} recordFinish. key {}", annotation, key);
            redisTemplate.opsForValue().set(key, localDateTimeString, 1, TimeUnit.DAYS);
        }
        return result;
    }

    public RecordMethodTimeAspect(final RedisTemplate<String, String> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }
}
