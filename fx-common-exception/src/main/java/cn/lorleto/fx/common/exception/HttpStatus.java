/*
 * Plain HTTP status numbers that exceptions return from getHttpStatus.
 */
package cn.lorleto.fx.common.exception;

public interface HttpStatus {
    int OK = 200;
    int UNAUTHORIZED = 401;
    int FORBIDDEN = 403;
    int DATA_NOT_FOUND = 404;
    int BAD_GATEWAY = 502;
}
