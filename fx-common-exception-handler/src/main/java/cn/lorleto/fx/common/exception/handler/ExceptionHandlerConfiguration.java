/*
 * Spring component scan of this package and its subpackages registers every handler strategy.
 */
package cn.lorleto.fx.common.exception.handler;

import org.springframework.context.annotation.ComponentScan;

@ComponentScan
public class ExceptionHandlerConfiguration {

}
