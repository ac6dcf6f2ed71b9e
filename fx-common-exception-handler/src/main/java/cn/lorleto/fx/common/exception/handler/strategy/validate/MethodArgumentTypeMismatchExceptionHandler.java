/*
 * Strategy for a request value that cannot be converted to the method parameter's type. It replies
 * with a fixed message that hides the exception's detail.
 */
package cn.lorleto.fx.common.exception.handler.strategy.validate;

import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

@Component
@Slf4j
public class MethodArgumentTypeMismatchExceptionHandler extends SimpleExceptionHandler {

    @Override
    public boolean supported(String uri, Exception e) {
        return e instanceof MethodArgumentTypeMismatchException;
    }

    @Override
    public String getMessage(Exception e) {
        return "参数转换错误";
    }

    @Override
    public void log(Exception e) {
        // Logs the full exception at error level, as the base does, but with the text "error".
        log.error("error", e);
    }
}
