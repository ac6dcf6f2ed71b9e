package cn.lorleto.ado.ad.counter.api.facade.v1;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * Enables the ad-counter Feign clients of this package: AddCounterFacade, CounterFacade and
 * RefererFacade.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@EnableFeignClients(clients = {AddCounterFacade.class, CounterFacade.class, RefererFacade.class})
public @interface EnableAdCounterFeignClients {
}
