/*
 * Spring MVC interceptor that gives each request a correlation id. It takes the X-Request-Id
 * header, or a new random UUID when that header is blank. It stores the id in the logging MDC
 * under req_id and sends it back in the response header, then removes it from the MDC when the
 * request completes.
 */
package cn.lorleto.fx.web.api.Interceptor;

import cn.lorleto.fx.common.lang.util.StringUtils;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.MDC;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class LogInterceptor implements HandlerInterceptor {

    private static final String HEADER_REQUEST_ID = "X-Request-Id";
    public static final String REQUEST_ID = "req_id";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // 从请求头获取 request id
        String reqId = request.getHeader(HEADER_REQUEST_ID);
        if (StringUtils.isBlank(reqId)) {
            // 如果请求头没有，随机生成一个 uuid
            reqId = UUID.randomUUID().toString();
        }

        // 添加到 MDC
        MDC.put(REQUEST_ID, reqId);
        response.setHeader(HEADER_REQUEST_ID, reqId);

        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object handler, Exception e) {
        // Without this removal, the id would stay in the MDC of the pooled worker thread and
        // appear in the logs of that thread's next request.
        MDC.remove(REQUEST_ID);
    }
}
