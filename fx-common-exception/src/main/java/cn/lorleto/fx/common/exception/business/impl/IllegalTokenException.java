/*
 * Exception for an illegal token: it always carries error code ILLEGAL_TOKEN (50008) and, instead
 * of the base default of OK (200), reports FORBIDDEN (403).
 */
package cn.lorleto.fx.common.exception.business.impl;

import cn.lorleto.fx.common.exception.ErrorCode;
import cn.lorleto.fx.common.exception.HttpStatus;
import cn.lorleto.fx.common.exception.business.BusinessException;

/**
 * Illegal token
 */
public class IllegalTokenException extends BusinessException {
    /**
     * Default error info
     */
    private final static String DEFAULT_MESSAGE = "非法Token！";

    public IllegalTokenException() {
        super(ErrorCode.ILLEGAL_TOKEN, DEFAULT_MESSAGE);
    }

    /**
     * Unlike UnauthorizedException, this constructor puts no default in place of a blank
     * errorInfo.
     */
    public IllegalTokenException(String errorInfo) {
        super(ErrorCode.ILLEGAL_TOKEN, errorInfo);
    }

    @Override
    public int getHttpStatus() {
        return HttpStatus.FORBIDDEN;
    }
}
