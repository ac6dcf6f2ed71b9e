/*
 * Contract for supplying a Spring MVC HandlerMethod; implementations choose which one.
 */
package cn.lorleto.fx.web.api.resolve;

import org.springframework.web.method.HandlerMethod;

public interface HandlerMethodResolver {

    HandlerMethod resolve();
}
