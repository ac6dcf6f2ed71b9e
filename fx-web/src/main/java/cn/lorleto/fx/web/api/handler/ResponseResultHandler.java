/*
 * Wraps the bodies of controller methods marked @ResponseResult, on the method or on its class, in
 * a SuccessInfo that carries the current trace id before Spring writes them. Spring calls supports
 * for each return type, then beforeBodyWrite with the body and the converter it chose. ResultInfo
 * bodies pass through untouched, and String bodies are turned into JSON text here because the
 * String converter cannot write an object. The trace comes from the injected TraceProvider, such
 * as RequestIdTraceProvider, which reads the request id that LogInterceptor puts in MDC.
 */
package cn.lorleto.fx.web.api.handler;

import cn.lorleto.fx.web.api.ResultInfo;
import cn.lorleto.fx.web.api.SuccessInfo;
import cn.lorleto.fx.web.api.annotation.ResponseResult;
import cn.lorleto.fx.web.api.trace.TraceProvider;

import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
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
    private final ObjectMapper objectMapper;

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // The converter type is ignored and either annotation is enough, so annotating the class
        // wraps every handler method in it.
        return returnType.getContainingClass().isAnnotationPresent(ResponseResult.class)
                || returnType.hasMethodAnnotation(ResponseResult.class);
    }

    @Override
    @SneakyThrows
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
            Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        if (body instanceof ResultInfo) {
            return body;
        }
        // An empty Optional, for example when MDC holds no request id, gives an empty trace rather
        // than null.
        SuccessInfo info = SuccessInfo.builder().data(body).trace(traceProvider.get().orElse("")).build();
        if (StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
            // String 返回值由 StringHttpMessageConverter 写出，只能交给它 JSON 文本
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
            return objectMapper.writeValueAsString(info);
        }
        return info;
    }

    public ResponseResultHandler(final TraceProvider traceProvider, final ObjectMapper objectMapper) {
        this.traceProvider = traceProvider;
        this.objectMapper = objectMapper;
    }
}
