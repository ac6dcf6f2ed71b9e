package cn.lorleto.fx.web.api.handler;

import cn.lorleto.fx.web.api.ResultInfo;
import cn.lorleto.fx.web.api.SuccessInfo;
import cn.lorleto.fx.web.api.annotation.ResponseResult;
import cn.lorleto.fx.web.api.trace.TraceProvider;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 将标注 @ResponseResult 的控制器（类或方法）的返回体包装为 SuccessInfo，ResultInfo 原样返回
 */
@ControllerAdvice
public class ResponseResultHandler implements ResponseBodyAdvice<Object> {

    private final TraceProvider traceProvider;

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        return returnType.getContainingClass().isAnnotationPresent(ResponseResult.class)
                || returnType.hasMethodAnnotation(ResponseResult.class);
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
            Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        if (body instanceof ResultInfo) {
            return body;
        }
        return SuccessInfo.builder().data(body).trace(traceProvider.get().orElse("")).build();
    }

    public ResponseResultHandler(final TraceProvider traceProvider) {
        this.traceProvider = traceProvider;
    }
}
