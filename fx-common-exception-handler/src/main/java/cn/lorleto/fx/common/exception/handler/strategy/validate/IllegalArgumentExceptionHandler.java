/*
 * Strategy for IllegalArgumentException that returns its message unchanged, without the base
 * prefix. It keeps the base status 500, default error code and error logging.
 */
package cn.lorleto.fx.common.exception.handler.strategy.validate;

import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class IllegalArgumentExceptionHandler extends SimpleExceptionHandler {

    @Override
    public boolean supported(String uri, Exception e) {
        return e instanceof IllegalArgumentException;
    }

    @Override
    public String getMessage(Exception e) {
        return e.getMessage();
    }
}
