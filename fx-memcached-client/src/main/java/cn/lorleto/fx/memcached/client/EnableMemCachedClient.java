/*
 * Marker annotation placed on a configuration type so that Spring imports MemCachedConfiguration
 * and registers the pool and client beans.
 */
package cn.lorleto.fx.memcached.client;

import cn.lorleto.fx.memcached.client.config.MemCachedConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Import(MemCachedConfiguration.class)
public @interface EnableMemCachedClient {

}
