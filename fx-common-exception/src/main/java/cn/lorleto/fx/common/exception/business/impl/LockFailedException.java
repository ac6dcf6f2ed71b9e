package cn.lorleto.fx.common.exception.business.impl;

import cn.lorleto.fx.common.exception.ErrorCode;
import cn.lorleto.fx.common.exception.business.BusinessException;

/**
 * distribute lock failed
 */
public class LockFailedException extends BusinessException {
    /**
     * Default error info
     */
    private final static String DEFAULT_MESSAGE = "分布式锁获取失败！";

    /**
     * use default error info
     */
    public LockFailedException() {
        super(ErrorCode.LOCK_FAIL, DEFAULT_MESSAGE);
    }

    /**
     * custom error info
     *
     * @param errorInfo error info
     */
    public LockFailedException(String errorInfo) {
        super(ErrorCode.LOCK_FAIL, errorInfo);
    }

    /**
     * override this method for performance
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
        // Returning this without calling super skips stack capture, so the trace stays empty and
        // construction stays cheap.
        return this;
    }
}
