/*
 * Failure result: a ResultInfo whose result flag is always false, with an optional exception text.
 * Instances come from the nested Builder, which fills in code 50000 and a default message when
 * they are null. They can also come from parse, which reads a JSON string with fastjson and passes
 * its code, message and exception keys into that same Builder.
 */
package cn.lorleto.fx.web.api;

import cn.lorleto.fx.common.lang.util.Message;
import cn.lorleto.fx.common.lang.util.ObjectUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonInclude;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.springframework.util.Assert;

@Getter
@ToString(of = {"exception"}, callSuper = true)
public class FailInfo extends ResultInfo {

    public static final String              KEY_EXCEPTION   = "exception";

    protected static final Integer          DEFAULT_CODE    = 50000;
    protected static final String           DEFAULT_MESSAGE = "操作失败";

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final String                    exception;

    protected FailInfo(Integer code, String exception, String message, String trace) {
        super(false, code, message, trace);
        this.exception = exception;
    }

    public static FailInfo.Builder builder() {
        return new FailInfo.Builder();

    }

    public static FailInfo.Builder builder(FailInfo info) {
        // Only message, code and trace are copied into the new builder.
        return builder().message(info.getMessage()).code(info.getCode()).trace(info.getTrace());
    }

    /**
     * 解析json字符串到FailInfo
     */
    public static FailInfo parse(@Nonnull final String result) {
        // Null, empty or whitespace-only input fails here with IllegalArgumentException before
        // fastjson is called.
        Assert.hasText(result, "result is blank!");

        JSONObject json = JSON.parseObject(result);

        Integer code = json.getInteger(KEY_CODE);
        String message = json.getString(KEY_MESSAGE);
        String exception = json.getString(KEY_EXCEPTION);

        // JSON with none of the three keys is rejected, for example {"data":1}. Input with only a
        // message still parses, and build then gives it code 50000.
        Assert.isTrue(code != null || message != null || exception != null,
                Message.of("FailInfo parse error: {}", result));
        return builder().code(code).message(message).exception(exception).build();

    }

    @NoArgsConstructor
    @Accessors(chain = true)
    public static class Builder implements ResultInfo.Builder {

        private Integer         code;
        private String          message;
        private String          exception;
        private String          trace;

        @Override
        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        @Override
        public Builder message(String message) {
            this.message = message;
            return this;
        }

        @Override
        public Builder exception(String exception) {
            this.exception = exception;
            return this;
        }


        @Override
        public Builder trace(String trace) {
            this.trace = trace;
            return this;
        }

        @Override
        public FailInfo build() {
            // The defaults are written back into the builder's fields, so calling build again
            // produces the same values.
            code = ObjectUtils.defaultIfNull(code, DEFAULT_CODE);
            message = ObjectUtils.defaultIfNull(message, FailInfo.DEFAULT_MESSAGE);

            return new FailInfo(code, exception, message, trace);

        }
    }
}
