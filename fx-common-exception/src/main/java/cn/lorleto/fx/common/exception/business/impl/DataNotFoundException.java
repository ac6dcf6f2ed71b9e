package cn.lorleto.fx.common.exception.business.impl;

import cn.lorleto.fx.common.exception.ErrorCode;
import cn.lorleto.fx.common.exception.business.BusinessException;

/**
 * data does not exist
 */
public class DataNotFoundException extends BusinessException {
    /**
     * Default error info
     */
    private final static String ERROR_MESSAGE = "数据不存在!";

    /**
     * Specify DATA_NOT_FOUND error code and default error info
     */
    public DataNotFoundException() {
        this(ERROR_MESSAGE);
    }

    /**
     * Specify DATA_NOT_FOUND error code and error info
     *
     * @param message error info
     */
    public DataNotFoundException(String message, Object... args) {
        // Always carries code 50404. getHttpStatus is not overridden, so the HTTP status stays
        // 200.
        super(ErrorCode.DATA_NOT_FOUND, message, args);
    }
}
