package cn.lorleto.fx.common.exception.handler;

/**
 * 异常处理器
 *
 */
public interface IExceptionHandler {

    /**
     * 判断异常处理器支持的请求
     *
     * @param uri 请求uri
     * @param ex  异常
     * @return 支持返回true, 否则返回false.
     */
    boolean supported(String uri, Exception ex);

    /**
     * HTTP status to respond with for an exception this handler supports.
     */
    int getHttpStatus(Exception ex);

    String getMessage(Exception ex);

    int getErrorCode(Exception ex);

    void log(Exception ex);
}
