/*
 * Turns Feign responses into the requested Java type or into thrown exceptions. decode reads the
 * body once through readBody, then checks for a JSON object carrying both "result" and "code". A
 * true result has its "data" mapped by Jackson. Any other result is parsed by
 * decodeExceptionByBody into a FailInfo, whose exception class name createException loads and
 * builds through the constructor that findBusinessExceptionConstructor picks. Bodies not in that
 * shape are mapped whole when the status is 200, turned into an exception by
 * decodeExceptionByStatus for 401, 403 and 404, and give null otherwise.
 */
package cn.lorleto.fx.web.api.feign.codec;

import cn.lorleto.fx.common.exception.business.BusinessException;
import cn.lorleto.fx.common.exception.business.impl.DataNotFoundException;
import cn.lorleto.fx.common.exception.business.impl.IllegalTokenException;
import cn.lorleto.fx.common.exception.business.impl.UnauthorizedException;
import cn.lorleto.fx.common.lang.util.BooleanUtils;
import cn.lorleto.fx.common.lang.util.Message;
import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.web.api.FailInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.FeignException;
import feign.Response;
import feign.codec.DecodeException;
import feign.codec.Decoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class ResultDecoder implements Decoder {
    private static final Logger log = LoggerFactory.getLogger(ResultDecoder.class);

    /**
     * Jackson maps every returned value; fastjson is used only to inspect the body's shape and to
     * serialize a FailInfo into an error message.
     */
    private final ObjectMapper mapper;

    private static final String HEADER_AUTHENTICATE = "authenticate";

    /**
     * Must match the whole header value and captures the text up to the next quote after
     * error_description=", so Bearer error="invalid_token", error_description="expired" yields
     * expired.
     */
    private static final Pattern PATTERN = Pattern.compile(".*error_description=\"(.*?)\".*");


    @Override
    public Object decode(Response response, Type type) throws IOException, DecodeException, FeignException {
        // check if std response first
        var body = readBody(response);
        // The envelope check comes before any status check, so a standard body sent with a non-200
        // status is still decided by its result flag; arrays and plain text fall through to the
        // non-standard path.
        if (JSON.isValidObject(body)) {
            var json = JSON.parseObject(body);
            // A JSON object missing either key is mapped whole as a non-standard body below.
            var isStdResponse = json.containsKey("result") && json.containsKey("code");
            if (isStdResponse) {
                if (BooleanUtils.isTrue(json.getBoolean("result"))) {
                    // "data" is taken as a JSON string and mapped by Jackson to the requested
                    // type; text data asked for as a String is returned as it is. Blank data
                    // yields null, not an error.
                    var data = json.getString("data");
                    if (StringUtils.isNotBlank(data)) {
                        // getString returns text data unquoted, for example abc, which Jackson
                        // could not read as a JSON string, hence the direct return; object or
                        // number data still goes through the mapper.
                        if (String.class.equals(type) && json.get("data") instanceof String) {
                            return data;
                        }
                        return mapper.readValue(data, mapper.constructType(type));
                    } else {
                        log.info("std rpc decode error {} {} data is null {}", response.request().url(), response.request(), body);
                        return null;
                    }
                } else {
                    // 返回标准异常错误信息
                    throw decodeExceptionByBody(body).orElseThrow();
                }
            }
        }

        // non-std response decode
        if (response.status() == 200) {
            // Only a 200 body is mapped; other 2xx statuses such as 201 reach the else branch and,
            // having no mapping there, return null.
            if (StringUtils.isNotBlank(body)) {
                return mapper.readValue(body, mapper.constructType(type));
            } else {
                log.info("rpc decode error {} {} data is null {}", response.request().url(), response.request(), body);
            }
        } else {
            // Empty for statuses other than 401, 403 and 404, which then return null.
            var exception = decodeExceptionByStatus(response);
            if (exception.isPresent()) {
                throw exception.get();
            }
        }
        return null;
    }

    /**
     * Reads the whole body as UTF-8. A reader without mark support is wrapped so that mark and
     * reset can be called. Both run before any read, so the full body is still returned. A
     * response without a body reads as empty.
     */
    private String readBody(Response response) throws IOException {
        if (response.body() == null) {
            return "";
        }
        var reader = response.body().asReader(StandardCharsets.UTF_8);
        if (!reader.markSupported()) {
            reader = new BufferedReader(reader, 1);
        }
        // Ensure that we can try again
        reader.mark(1);
        reader.reset();
        // Decode body
        return IOUtils.toString(reader);
    }

    /**
     * 按http_status返回异常信息
     *
     * @param response
     * @return
     */
    private Optional<RuntimeException> decodeExceptionByStatus(Response response) {
        Optional<RuntimeException> exception = Optional.empty();
        switch (response.status()) {
            case 401: {
                try {
                    String message = "无权访问，请联系管理员！";
                    var headers = response.headers();
                    if (headers.containsKey(HEADER_AUTHENTICATE)) {
                        // An empty value list makes orElseThrow throw NoSuchElementException,
                        // which the catch below turns into the returned exception instead of
                        // letting it escape.
                        String header = response.headers().get(HEADER_AUTHENTICATE).stream().findFirst().orElseThrow();
                        // 运用正则表达式对报错信息进行匹配
                        Matcher matcher = PATTERN.matcher(header);
                        if (matcher.matches()) {
                            // The fixed default message stays when the header is absent or its
                            // value does not match PATTERN.
                            message = matcher.group(1);
                        }
                    }
                    log.info("unauthorized {}", response.headers());
                    message = Message.of("message:{},reason:{},request:{}", message, response.reason(), response.request());
                    exception = Optional.of(new UnauthorizedException(message));
                } catch (RuntimeException e) {
                    exception = Optional.of(e);
                    log.error("decode exception", e);
                } catch (Exception e) {
                    exception = Optional.of(new RuntimeException(e));
                    log.error("decode exception", e);
                }
                break;
            }
            case 403: {
                exception = Optional.of(new IllegalTokenException());
                break;
            }
            case 404: {
                exception = Optional.of(new DataNotFoundException());
                break;
            }
            default:
                // do nothing
        }
        return exception;
    }

    /**
     * 按照错误内容返回异常信息
     *
     * @param body
     * @return
     */
    protected Optional<RuntimeException> decodeExceptionByBody(@Nonnull String body) {
        FailInfo info = FailInfo.parse(body);
        // Spring's Assert throws IllegalArgumentException, so a body that FailInfo cannot parse
        // escapes decode as that exception rather than as a rebuilt one.
        Assert.notNull(info, "系统错误，无法读取报错信息，请联系管理员");

        log.error("{}", info);

        var exception = createException(Objects.requireNonNull(info));
        // createException returns empty only when the named class exists but is not a
        // BusinessException, so such remote errors also end as IllegalArgumentException here.
        Assert.isTrue(exception.isPresent(), "系统错误，无法构建Exception，请联系管理员");
        return exception;
    }


    private Optional<RuntimeException> createException(@Nonnull FailInfo info) {
        RuntimeException ex = null;

        try {
            // A blank class name throws IllegalArgumentException, which is caught below and
            // returned as the exception.
            Assert.hasText(info.getException(), Message.of("info.exception is null {}", info));

            var clazz = Class.forName(info.getException());

            if (BusinessException.class.isAssignableFrom(clazz)) {
                var constructor = findBusinessExceptionConstructor(clazz);
                if (constructor.isPresent()) {
                    // Arguments follow the chosen constructor: none for the no-arg one (a null
                    // array is accepted for zero parameters), the message for (String), and the
                    // message plus an empty varargs array for (String, Object...).
                    int paramCount = constructor.get().getParameterCount();
                    Object[] args = null;
                    if (paramCount == 1) {
                        args = new Object[]{info.getMessage()};
                    } else if (paramCount == 2) {
                        args = new Object[]{info.getMessage(), new Object[0]};
                    }
                    // Reflective failures such as InvocationTargetException are checked
                    // exceptions, so they end in the last catch, wrapped in RuntimeException.
                    ex = (BusinessException) constructor.get().newInstance(args);
                } else {
                    log.error("不支持的错误类型 {}，请联系管理员", info.getException());
                    ex = new RuntimeException("Exception(unsupported): " + JSON.toJSONString(info));
                }
            }
            // 非BusinessException类型的异常暂时不反序列化
        } catch (ClassNotFoundException e) {
            log.error("不支持的错误类型 {}，请联系管理员", info.getException());
            ex = new RuntimeException("错误类型不存在");
        } catch (RuntimeException e) {
            log.error("create rpc exception error", e);
            ex = e;
        } catch (Exception e) {
            log.error("create rpc exception error", e);
            ex = new RuntimeException(e);
        }
        return Optional.ofNullable(ex);
    }

    /**
     * 找到构造函数
     * 规则：
     * 1. 0个参数
     * 2. 1个参数，且为String
     * 3. 2个参数，且为String, Object...
     *
     * @param clazz
     * @return
     */
    private Optional<Constructor<?>> findBusinessExceptionConstructor(@Nonnull Class<?> clazz) {
        Assert.isTrue(BusinessException.class.isAssignableFrom(clazz), "findBusinessExceptionConstructor just supported BusinessException clazz");

        // Only public constructors are considered, since getConstructors returns no others.
        return Arrays.stream(clazz.getConstructors()).filter(constructor -> {
            if (constructor.getParameterCount() == 0) {
                return true;
            } else if (constructor.getParameterCount() == 1) {
                return constructor.getGenericParameterTypes()[0].getTypeName().equals(String.class.getTypeName());
            } else if (constructor.getParameterCount() == 2) {
                return constructor.getGenericParameterTypes()[0].getTypeName().equals(String.class.getTypeName())
                        &&
                        constructor.getGenericParameterTypes()[1].getTypeName().equals(Object[].class.getTypeName())
                        ;
            }
            return false;
        }).min((o1, o2) -> Integer.compare(o2.getParameterCount(), o1.getParameterCount()));
    }

    public ResultDecoder(final ObjectMapper mapper) {
        this.mapper = mapper;
    }

}
