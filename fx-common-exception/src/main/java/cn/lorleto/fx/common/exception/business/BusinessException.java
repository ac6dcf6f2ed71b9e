package cn.lorleto.fx.common.exception.business;

import cn.lorleto.fx.common.exception.HttpStatus;
import cn.lorleto.fx.common.lang.util.Message;

/**
 * Business exception
 */
public class BusinessException extends RuntimeException {
    /**
     * default error code
     */
    public static final int DEFAULT_ERROR_CODE = 50000;
    /**
     * Default error info; Unknown error!
     */
    public static final String DEFAULT_MESSAGE = "未知错误!";
    /**
     * error code
     */
    private final int errorCode;

    /**
     * Default error info; Unknown error!
     */
    public BusinessException() {
        this(DEFAULT_ERROR_CODE, DEFAULT_MESSAGE);
    }

    /**
     * Specify error code; e.g. 50000
     *
     * @param errorCode error code
     */
    public BusinessException(int errorCode) {
        this(errorCode, DEFAULT_MESSAGE);
    }

    /**
     * Specify error info
     *
     * @param message error info
     */
    public BusinessException(String message, Object... args) {
        // Passing 0 means a message-only exception always ends up with code 50000.
        this(0, message, args);
    }

    /**
     * Specify error code, error info
     *
     * @param errorCode error code
     * @param message   error info
     */
    public BusinessException(int errorCode, String message, Object... args) {
        this(null, errorCode, message, args);
    }

    /**
     * see {@link Throwable#Throwable(String, Throwable)}
     *
     * @param cause     cause
     * @param errorCode error code
     * @param message   error info
     */
    public BusinessException(Throwable cause, int errorCode, String message, Object... args) {
        // The text comes from Message.of with message and args, not from message alone.
        super(Message.of(message, args), cause);
        // A zero or negative code falls back to DEFAULT_ERROR_CODE, so -1 or 0 becomes 50000.
        this.errorCode = errorCode > 0 ? errorCode : DEFAULT_ERROR_CODE;
    }

    /**
     * get associated http status
     *
     * @return http status
     */
    public int getHttpStatus() {
        // The base class reports 200; only subclasses that override this report a failing status.
        return HttpStatus.OK;
    }

    /**
     * get error code
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }
}
