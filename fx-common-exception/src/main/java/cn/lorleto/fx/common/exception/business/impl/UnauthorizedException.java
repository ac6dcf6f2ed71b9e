/*
 * Exception for denied access, with error code UNAUTHORIZED (50018) and HTTP status 401; the
 * no-argument form uses DEFAULT_MESSAGE.
 */
package cn.lorleto.fx.common.exception.business.impl;

import cn.lorleto.fx.common.exception.ErrorCode;
import cn.lorleto.fx.common.exception.HttpStatus;
import cn.lorleto.fx.common.exception.business.BusinessException;
import cn.lorleto.fx.common.lang.util.StringUtils;

/**
 * No authorization
 */
public class UnauthorizedException extends BusinessException {
    /**
     * Default error info
     */
    public final static String DEFAULT_MESSAGE = "无权访问，请联系管理员！";

    /**
     * Specify UNAUTHORIZED error code and default error info
     */
    public UnauthorizedException() {
        // Goes through the one-argument constructor, so both constructors share the same error
        // code and message handling.
        this(DEFAULT_MESSAGE);
    }

    /**
     * error info
     */
    public UnauthorizedException(String message) {
        // StringUtils.defaultIfBlank chooses between the caller's message and DEFAULT_MESSAGE
        // before the base class formats it.
        super(ErrorCode.UNAUTHORIZED, StringUtils.defaultIfBlank(message, DEFAULT_MESSAGE));
    }

    @Override
    public int getHttpStatus() {
        // Overrides the base default of OK (200), so getHttpStatus yields 401.
        return HttpStatus.UNAUTHORIZED;
    }
}
