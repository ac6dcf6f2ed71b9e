package cn.lorleto.fx.redis.config;

import cn.lorleto.fx.redis.aop.aspect.DistributedLockAspect;
import cn.lorleto.fx.redis.aop.aspect.RecordMethodTimeAspect;
import cn.lorleto.fx.redis.service.RecordMethodTimeService;

import org.redisson.api.RedissonClient;
import org.redisson.spring.starter.RedissonAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 创建分布式锁与记录方法执行时间的切面及查询服务
 *
 */
@Configuration
@EnableAspectJAutoProxy
@AutoConfigureAfter({RedissonAutoConfiguration.class, RedisAutoConfiguration.class})
public class RedisAspectAutoConfiguration {
    @Bean
    public DistributedLockAspect distributedLockAspect(RedissonClient redissonClient) {
        return new DistributedLockAspect(redissonClient);
    }

    @Bean
    public RecordMethodTimeAspect recordMethodTimeAspect(StringRedisTemplate stringRedisTemplate) {
        return new RecordMethodTimeAspect(stringRedisTemplate);
    }

    @Bean
    public RecordMethodTimeService recordMethodTimeService(StringRedisTemplate stringRedisTemplate) {
        return new RecordMethodTimeService(stringRedisTemplate);
    }
}
