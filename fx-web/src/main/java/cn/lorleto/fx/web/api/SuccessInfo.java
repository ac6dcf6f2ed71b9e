/*
 * Success result: a ResultInfo whose result flag is always true, with an optional data payload.
 * The nested Builder collects code, message, data and trace. Its build method fills in code 20000
 * and a default message when either is null, then calls the constructor.
 */
package cn.lorleto.fx.web.api;

import cn.lorleto.fx.common.lang.util.ObjectUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@ToString(of = {"data"})
public class SuccessInfo extends ResultInfo {

    public static final String              KEY_DATA        = "data";

    protected static final Integer          DEFAULT_CODE    = 20000;
    protected static final String           DEFAULT_MESSAGE = "操作成功";

    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected Object                        data;

    protected SuccessInfo(Integer code, String message, Object data, String trace) {
        super(true, code, message, trace);
        this.data = data;

    }

    public static SuccessInfo.Builder builder() {
        return new SuccessInfo.Builder();
    }

    public static SuccessInfo.Builder builder(SuccessInfo info) {
        return builder().message(info.getMessage()).code(info.getCode())
                .data(info.getData()).trace(info.getTrace());
    }

    @NoArgsConstructor
    @Accessors(chain = true)
    public static class Builder implements ResultInfo.Builder {
        protected Integer               code;
        protected String                message;

        private Object                  data;
        private String                  trace;

        @Override
        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        @Override
        public SuccessInfo.Builder message(String message) {
            this.message = message;
            return this;
        }

        @Override
        public SuccessInfo.Builder data(Object data) {
            // A String payload becomes the message, not the data. On a fresh builder,
            // data("saved") followed by build gives message "saved" and data null, so the JSON has
            // no data key.
            if (data instanceof String) {
                return this.message((String) data);
            }
            this.data = data;
            return this;
        }

        @Override
        public Builder trace(String trace) {
            this.trace = trace;
            return this;
        }

        @Override
        public SuccessInfo build() {
            code = ObjectUtils.defaultIfNull(code, DEFAULT_CODE);
            // A null message gets the default message. An explicit message is kept, including one
            // set through a String passed to data.
            message = ObjectUtils.defaultIfNull(message, DEFAULT_MESSAGE);

            return new SuccessInfo(code, message, data, trace);
        }
    }
}
