/*
 * Empty Spring Boot application class that gives this package's tests a context to start from.
 */
package cn.lorleto.fx.redis.aop;

import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class RedisTestApplication {
}
