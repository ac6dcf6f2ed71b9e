/*
 * Turns the non-empty property values of a query object into MyBatis-Plus conditions. invoke pairs
 * every non-static field with its accessor and reads each value. It then takes the column and
 * comparison from the QueryFiled annotation, or uses the underscored field name with equality, and
 * dispatches to the matching entry of a static table of comparison functions. toQueryWrapper and
 * the deprecated query fill a new wrapper through invoke. The lambda variants convert that
 * finished wrapper, while lambdaInvoke refuses to add conditions to an existing lambda wrapper.
 */
package cn.lorleto.fx.ibatis.util;

import cn.lorleto.fx.common.lang.enums.IOptionEnum;
import cn.lorleto.fx.common.lang.util.ReflectionUtils;
import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.ibatis.annotation.QueryFiled;
import cn.lorleto.fx.ibatis.enums.CompareType;

import com.baomidou.mybatisplus.core.conditions.interfaces.Compare;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.springframework.util.Assert;

public class QueryUtils {

    static Logger log = Logger.getLogger(QueryUtils.class.getName());

    public static final String QUERY = "q";

    /**
     * Filled once in the static block below. A comparison type with no entry here makes the lookup
     * in invoke return null, and the add call then throws NullPointerException.
     */
    private static final Map<CompareType, CompareFunction> COMPARE_FUNC = new EnumMap<>(CompareType.class);

    static {
        COMPARE_FUNC.put(CompareType.EQ, Compare::eq);
        COMPARE_FUNC.put(CompareType.NEQ, Compare::ne);
        COMPARE_FUNC.put(CompareType.LIKE, Compare::like);
        COMPARE_FUNC.put(CompareType.LIKE_RIGHT, Compare::likeRight);
        COMPARE_FUNC.put(CompareType.LE, Compare::le);
        COMPARE_FUNC.put(CompareType.LT, Compare::lt);
        COMPARE_FUNC.put(CompareType.GE, Compare::ge);
        COMPARE_FUNC.put(CompareType.GT, Compare::gt);
        // A Collection or array supplies the IN values directly. Any other value is passed in its
        // toString form through the varargs overload, which gives a one-element IN.
        COMPARE_FUNC.put(CompareType.IN, (w, k, v) -> {
            if (v instanceof Collection) {
                w.in(k, (Collection<?>) v);
            } else if (v instanceof Object[]) {
                w.in(k, (Object[]) v);
            } else {
                w.in(k, v.toString());
            }
        });
        // Handles values the same way as IN, but produces the negated condition.
        COMPARE_FUNC.put(CompareType.NOT_IN, (w, k, v) -> {
            if (v instanceof Collection) {
                w.notIn(k, (Collection<?>) v);
            } else if (v instanceof Object[]) {
                w.notIn(k, (Object[]) v);
            } else {
                w.notIn(k, v.toString());
            }
        });
    }

    @Deprecated
    public static <T> QueryWrapper<T> query(final Object entity) {
        return toQueryWrapper(entity);
    }

    /**
     * 把queryDto转换成mybatis-plus的{@link QueryWrapper}
     *
     * @param entity 查询条件的封装实体
     * @param <T>    实体类型
     * @return mybatis-plus的查询条件
     */
    public static <T> QueryWrapper<T> toQueryWrapper(final Object entity) {
        QueryWrapper<T> wrapper = Wrappers.query();
        invoke(wrapper, entity);
        return wrapper;
    }

    /**
     * query生成之后不能在进行增加wrapper，直接设置wrapper会被覆盖
     */
    public static <T> void invoke(QueryWrapper<T> wrapper, Object entity) {
        // Iterating a HashMap means conditions are appended in no fixed order, so the generated
        // SQL may list them differently from the field declaration order.
        Map<Field, Method> hmFieldMethod = new HashMap<>(16);
        ReflectionUtils.doWithFields(entity.getClass(), field -> {
            // 静态变量直接忽略
            if (Modifier.isStatic(field.getModifiers())) {
                return;
            }
            Method method = ReflectionUtils.findAccessMethod(field);
            // Every non-static field must have an accessor, including fields later skipped as
            // ignored or empty. If one is missing, the whole conversion fails with
            // IllegalArgumentException.
            Assert.notNull(method, "get method not found!");
            hmFieldMethod.put(field, method);
        });
        Field field = null;
        Object value = null;
        QueryFiled annotation = null;
        String column = null;
        CompareType compareType = null;
        for (Map.Entry<Field, Method> entry : hmFieldMethod.entrySet()) {
            field = entry.getKey();
            value = ReflectionUtils.invokeMethod(entry.getValue(), entity);
            // Null and empty-string values add no condition, so unset filters drop out. A
            // whitespace-only string such as " " is not skipped and still produces a condition.
            if (value == null || "".equals(value)) {
                continue;
            }
            annotation = field.getAnnotation(QueryFiled.class);
            if (annotation != null) {
                if (annotation.ignore()) {
                    continue;
                }
                compareType = annotation.type();
                // A non-blank annotation value is used as the column verbatim. Otherwise the
                // column is derived from the field name, the same way as for fields without the
                // annotation.
                if (StringUtils.isBlank(annotation.value())) {
                    column = StringUtils.humpToUnderline(field.getName());
                } else {
                    column = annotation.value();
                }
            } else {
                compareType = CompareType.EQ;
                column = StringUtils.humpToUnderline(field.getName());
            }
            // 对于实现 IOptionEnum 的枚举类型，仅支持 eq、neq（映射后使用 in、not in 进行处理）
            if (value instanceof IOptionEnum) {
                // An IOptionEnum value is replaced by the list of getValue results from its
                // listEnums. That is why only EQ and NEQ are accepted, turning into IN and NOT_IN
                // over that list; any other comparison throws UnsupportedOperationException.
                value = ((IOptionEnum) value).listEnums().stream()
                        .map(item -> ((IOptionEnum) item).getValue())
                        .collect(Collectors.toList());
                if (CompareType.EQ.equals(compareType)) {
                    compareType = CompareType.IN;
                } else if (CompareType.NEQ.equals(compareType)) {
                    compareType = CompareType.NOT_IN;
                } else {
                    throw new UnsupportedOperationException();
                }
            }
            if (CompareType.NOT_IN.equals(compareType)) {
                log.warning("不建议使用NOT_IN!,请调整条件");
            }
            // Each non-skipped field appends exactly one condition. Successive calls on the
            // wrapper combine these conditions in the wrapper's default way.
            COMPARE_FUNC.get(compareType).add(wrapper, column, value);
        }
    }


    public static <T> LambdaQueryWrapper<T> lambdaQuery(final Object entity) {
        return toLambdaQueryWrapper(entity);
    }

    /**
     * 把queryDto转换成mybatis-plus的{@link LambdaQueryWrapper}
     *
     * @param entity 查询条件的封装实体
     * @param <T>    实体类型
     * @return mybatis-plus的查询条件
     */
    public static <T> LambdaQueryWrapper<T> toLambdaQueryWrapper(final Object entity) {
        // The conditions are built by column name on a plain QueryWrapper first and then
        // converted, since invoke cannot write into a lambda wrapper.
        QueryWrapper<T> wrapper = query(entity);
        return wrapper.lambda();
    }

    /**
     * 不支持通过invoke设置lambda wrapper，总是抛出 {@link UnsupportedOperationException}
     */
    public static <T> void lambdaInvoke(LambdaQueryWrapper<T> wrapper, final Object entity) {
        throw new UnsupportedOperationException("不支持通过invoke设置lambda wrapper");
    }

    /**
     * Takes the raw QueryWrapper type so that one shared table can serve wrappers of any entity
     * type. Method references such as Compare::eq fit it because QueryWrapper implements Compare.
     */
    public interface CompareFunction {

        void add(QueryWrapper wrapper, String column, Object value);
    }
}
