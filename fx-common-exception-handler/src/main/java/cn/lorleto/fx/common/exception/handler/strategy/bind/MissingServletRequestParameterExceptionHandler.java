/*
 * Strategy for a request that is missing a required parameter. It keeps the base status 500,
 * default error code and error logging, and returns Spring's own exception message without the
 * base prefix.
 */
package cn.lorleto.fx.common.exception.handler.strategy.bind;

import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.MissingServletRequestParameterException;

@Component
@Slf4j
public class MissingServletRequestParameterExceptionHandler extends SimpleExceptionHandler {

    @Override
    public boolean supported(String uri, Exception e) {
        return e instanceof MissingServletRequestParameterException;
    }

    @Override
    public String getMessage(Exception e) {
        return e.getMessage();
    }
}
