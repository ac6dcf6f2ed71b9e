package cn.lorleto.fx.common.exception;

/**
 * globle error code
 */
public class ErrorCode {
    /**
     * illegal token
     */
    public static final int ILLEGAL_TOKEN                = 50008;

    /**
     * Token expired
     */
    public static final int TOKEN_EXPIRED                = 50014;

    /**
     * Unauthorized
     */
    public static final int UNAUTHORIZED                 = 50018;

    /**
     * Distributed lock acquisition failed
     */
    public static final int LOCK_FAIL                    = 50100;

    /**
     * Object does not exist
     */
    public static final int DATA_NOT_FOUND               = 50404;

}
