/*
 * Strategy for binding failures other than MethodArgumentNotValidException. It joins every binding
 * error into one message, answers with the HttpStatus.OK constant and writes no log.
 */
package cn.lorleto.fx.common.exception.handler.strategy.validate;

import cn.lorleto.fx.common.exception.HttpStatus;
import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;

@Component
public class BindExceptionHandler extends SimpleExceptionHandler {

    @Override
    public boolean supported(String uri, Exception e) {
        // MethodArgumentNotValidException extends BindException and has its own handler.
        return e instanceof BindException && !(e instanceof MethodArgumentNotValidException);
    }

    @Override
    public String getMessage(Exception e) {
        BindException exception = (BindException) e;
        List<ObjectError> errorList = exception.getAllErrors();

        StringBuilder sb = new StringBuilder("参数绑定失败，");
        for (ObjectError error : errorList) {
            // Each error adds "objectName:defaultMessage;". Two errors on object "form" with
            // messages "a" and "b" give "参数绑定失败，form:a;form:b" after the trim below.
            sb.append(error.getObjectName()).append(":").append(error.getDefaultMessage()).append(";");
        }
        // This drops the trailing ';' of the last error. With an empty error list there is no ';',
        // so it cuts the '，' that ends the prefix instead.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 参数绑定失败不记录日志
     */
    @Override
    public void log(Exception e) {}

    @Override
    public int getHttpStatus(Exception e) {
        return HttpStatus.OK;
    }
}
