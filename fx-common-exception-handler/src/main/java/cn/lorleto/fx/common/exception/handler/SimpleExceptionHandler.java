/*
 * Base strategy that supplies status 500, a message, an error code and error logging. Subclasses
 * add supported() and override only what differs for their exception kind.
 */
package cn.lorleto.fx.common.exception.handler;

import cn.lorleto.fx.common.exception.business.BusinessException;
import cn.lorleto.fx.common.lang.util.StringUtils;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class SimpleExceptionHandler implements IExceptionHandler {

    @Override
    public int getHttpStatus(Exception e) {
        return 500;
    }

    @Override
    public String getMessage(Exception e) {
        // A business exception's message is returned as is, with no "未知错误!" prefix.
        if (e instanceof BusinessException) {
            return e.getMessage();
        }
        return "未知错误!:" + StringUtils.defaultIfBlank(e.getMessage(), e.getClass().getName());
    }

    @Override
    public int getErrorCode(Exception e) {
        if (e instanceof BusinessException) {
            return ((BusinessException) e).getErrorCode();
        }
        // Any other exception gets the shared default code from BusinessException.
        return BusinessException.DEFAULT_ERROR_CODE;
    }

    @Override
    public void log(Exception e) {
        log.error("Exception", e);
    }
}
