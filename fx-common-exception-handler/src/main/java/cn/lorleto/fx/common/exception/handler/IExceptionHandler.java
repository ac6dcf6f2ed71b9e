package cn.lorleto.fx.common.exception.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常处理器
 *
 * One strategy per exception kind; methods after supported() may assume it returned true.
 */
public interface IExceptionHandler {

    /**
     * 是否支持: 判断异常处理器支持的请求
     *
     * @param uri 请求uri
     * @param e   异常
     * @return 支持返回true, 否则返回false.
     */
    boolean supported(String uri, Exception e);

    /**
     * 获取错误状态
     * HTTP status to respond with for an exception this handler supports.
     */
    int getHttpStatus(Exception e);

    /**
     * 获取错误提示
     */
    String getMessage(Exception e);

    /**
     * 获取异常信息
     *
     * @param e 异常信息
     * @return 异常信息
     */
    default String getException(Exception e) {
        // Null by default, so the body's "exception" entry stays null unless a handler overrides
        // this.
        return null;
    }

    /**
     * 业务状态码
     */
    int getErrorCode(Exception e);

    /**
     * 打印日志
     */
    void log(Exception e);

    /**
     * 获取返回体
     */
    default Map<String, Object> getBody(Exception e) {
        // message 与 exception 可能为 null
        Map<String, Object> body = new HashMap<>();
        // Keys are fixed: code, message, exception; a HashMap keeps the null values.
        body.put("code", getErrorCode(e));
        body.put("message", getMessage(e));
        body.put("exception", getException(e));
        return body;
    }

}
