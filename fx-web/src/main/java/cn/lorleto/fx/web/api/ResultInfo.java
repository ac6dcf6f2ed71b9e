/*
 * Base of the JSON result envelope: it holds the result flag, code, message and trace shared by
 * success and failure results, plus the KEY_ names used to read those fields back. Its Builder
 * interface lets callers build either subtype through one type. An operation that a subtype's
 * builder does not support fails when it is called.
 */
package cn.lorleto.fx.web.api;

import cn.lorleto.fx.common.lang.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public abstract class ResultInfo implements Serializable {

    public static final String KEY_RESULT  = "result";
    public static final String KEY_CODE    = "code";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TRACE   = "trace";

    protected static final String   DEFAULT_TRACE = "none";

    protected Boolean               result;
    protected Integer               code;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    protected String                message;
    protected String                trace;

    protected ResultInfo(Boolean result, Integer code, String message, String trace) {
        this.result = result;
        this.code = code;
        this.message = message;
        // A null or blank trace is stored as "none", so the serialized trace is never blank.
        this.trace = StringUtils.defaultIfBlank(trace, DEFAULT_TRACE);
    }

    public interface Builder {

        default Builder code(Integer code) {
            // This default ignores the code. FailInfo.Builder and SuccessInfo.Builder override it
            // so the code is stored.
            return this;
        }

        default Builder exception(String exception) {
            // FailInfo.Builder overrides this and SuccessInfo.Builder does not, so on
            // SuccessInfo.Builder this call throws.
            throw new UnsupportedOperationException();

        }

        default Builder data(Object data) {
            throw new UnsupportedOperationException();
        }

        Builder message(String message);

        Builder trace(String trace);

        ResultInfo build();
    }
}
