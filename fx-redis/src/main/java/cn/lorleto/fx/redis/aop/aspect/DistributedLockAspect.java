/*
 * Wraps each method annotated with DistributedLock in a Redisson lock whose key comes from the
 * annotation, the declaring class and the method name. With tryLock set, the call runs only if the
 * lock is free at that moment, and otherwise a LockFailedException is thrown without running the
 * method. Without it, the thread waits for the lock. Order(1) gives it higher precedence than the
 * timing aspect's Order(2), so it is the outer advice when both annotations are on one method.
 */
package cn.lorleto.fx.redis.aop.aspect;

import cn.lorleto.fx.common.exception.business.impl.LockFailedException;
import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.redis.aop.annotation.DistributedLock;

import java.lang.reflect.Method;

import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.core.annotation.Order;
import org.springframework.util.Assert;

/**
 * 分布式锁切面
 *
 */
@Slf4j
@Order(1)
@Aspect
public class DistributedLockAspect {
    /**
     * Joins the declaring class name and the lock name in the key.
     */
    private static final String LOCK_SEPARATOR = ".";
    private final RedissonClient redissonClient;

    @Pointcut("@annotation(cn.lorleto.fx.redis.aop.annotation.DistributedLock)")
    public void pointcut() {
    }

    @Around("pointcut()")
    public Object aroundPointcut(ProceedingJoinPoint joinPoint) throws Throwable {
        final MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Assert.notNull(methodSignature, "methodSignature is null");
        final Method method = methodSignature.getMethod();
        Assert.notNull(method, "method is null");
        final DistributedLock annotation = method.getAnnotation(DistributedLock.class);
        Assert.notNull(annotation, "annotation is null");
        // Logs at info level when logInfo is set, and otherwise at debug level only when debug is
        // enabled.
        if (log.isDebugEnabled() || annotation.logInfo()) {
            doLog(annotation.logInfo(), "DistributedLock {}", annotation);
        }
        // Example: method foo in com.x.Svc with a blank value gives the key "com.x.Svc.foo". With
        // addPrefix false the key is just "foo", so same-named methods in different classes share
        // one lock.
        final String lockPrefix = annotation.addPrefix() ? method.getDeclaringClass().getName() + LOCK_SEPARATOR : "";
        final String lockName = StringUtils.defaultIfBlank(annotation.value(), method.getName());
        final String lockKey = lockPrefix + lockName;
        // Used only to report the time spent acquiring the lock.
        final long start = System.currentTimeMillis();
        final RLock lock = redissonClient.getLock(lockKey);
        if (annotation.tryLock()) {
            boolean locked = false;
            try {
                // The no-argument tryLock tries once and returns at once without waiting.
                locked = lock.tryLock();
                if (!locked) {
                    if (log.isDebugEnabled() || annotation.logInfo()) {
                        doLog(annotation.logInfo(), "lock {} fail! spend time {}", lockKey, getSpendTime(start));
                    }
                    // A non-blank errorMessage replaces the whole default text, and the default
                    // text embeds the lock key.
                    final String message = StringUtils.defaultIfBlank(annotation.errorMessage(), "分布式锁【" + lockKey + "】获取失败！");
                    throw new LockFailedException(message);
                }
                return joinPoint.proceed(joinPoint.getArgs());
            } finally {
                // The lock is released only if this call acquired it, so a failed attempt never
                // unlocks a lock held elsewhere.
                if (locked) {
                    lock.unlock();
                }
            }
        }
        // Reached only when tryLock is false. lock() blocks until acquired, and the finally
        // releases the lock even if the method throws.
        try {
            lock.lock();
            if (log.isDebugEnabled() || annotation.logInfo()) {
                doLog(annotation.logInfo(), "lock {} success! spend time {}", lockKey, getSpendTime(start));
            }
            return joinPoint.proceed(joinPoint.getArgs());
        } finally {
            lock.unlock();
        }
    }

    private long getSpendTime(long start) {
        return System.currentTimeMillis() - start;
    }

    private void doLog(boolean infoLevel, String message, Object... args) {
        if (infoLevel) {
            log.info(message, args);
        } else {
            log.debug(message, args);
        }
    }

    public DistributedLockAspect(final RedissonClient redissonClient) {
        this.redissonClient = redissonClient;
    }
}
