/*
 * Strategy for MethodArgumentNotValidException that reports a single validation message.
 */
package cn.lorleto.fx.common.exception.handler.strategy.validate;

import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;

import java.util.Objects;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.MethodArgumentNotValidException;

@Component
public class MethodArgumentNotValidExceptionHandler extends SimpleExceptionHandler {

    @Override
    public boolean supported(String uri, Exception e) {
        return e instanceof MethodArgumentNotValidException;
    }

    @Override
    public String getMessage(Exception e) {
        MethodArgumentNotValidException exception = (MethodArgumentNotValidException) e;
        // Only the first error's default message is returned and the rest are dropped. An empty
        // error list makes get(0) throw IndexOutOfBoundsException.
        return Objects.requireNonNull(exception.getBindingResult().getAllErrors()).get(0).getDefaultMessage();
    }
}
