package cn.lorleto.fx.common.exception.business.impl;

import cn.lorleto.fx.common.exception.ErrorCode;
import cn.lorleto.fx.common.exception.HttpStatus;
import cn.lorleto.fx.common.exception.business.BusinessException;

/**
 * Token expired
 */
public class TokenExpiredException extends BusinessException {
    /**
     * Default error info
     */
    private final static String DEFAULT_MESSAGE = "Token超时！";

    /**
     * Specify TOKEN_EXPIRED error code and default error info
     */
    public TokenExpiredException() {
        super(ErrorCode.TOKEN_EXPIRED, DEFAULT_MESSAGE);
    }

    /**
     * Specify TOKEN_EXPIRED error code and error info
     *
     * @param errorInfo error info
     */
    public TokenExpiredException(String errorInfo) {
        super(ErrorCode.TOKEN_EXPIRED, errorInfo);
    }

    @Override
    public int getHttpStatus() {
        // Shares status 401 with UnauthorizedException. Only the error code, 50014 rather than
        // 50018, tells an expired token apart from missing rights.
        return HttpStatus.UNAUTHORIZED;
    }
}
