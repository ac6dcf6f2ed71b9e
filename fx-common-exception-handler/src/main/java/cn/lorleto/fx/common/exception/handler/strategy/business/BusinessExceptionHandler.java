/*
 * Strategy for BusinessException, where the exception itself carries the HTTP status. The message
 * and error code come from the base class, which passes both through for business exceptions.
 */
package cn.lorleto.fx.common.exception.handler.strategy.business;

import cn.lorleto.fx.common.exception.business.BusinessException;
import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class BusinessExceptionHandler extends SimpleExceptionHandler {

    @Override
    public boolean supported(@Nonnull String uri, @Nonnull Exception e) {
        return e instanceof BusinessException;
    }

    @Override
    public int getHttpStatus(Exception e) {
        // The cast holds because supported() admits only BusinessException.
        return ((BusinessException) e).getHttpStatus();
    }
}
