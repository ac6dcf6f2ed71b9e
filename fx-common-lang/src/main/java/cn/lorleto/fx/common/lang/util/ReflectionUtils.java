/*
 * Adds to Spring ReflectionUtils a lookup of a field's no-argument getter by JavaBean naming.
 */
package cn.lorleto.fx.common.lang.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectionUtils extends org.springframework.util.ReflectionUtils {

    /**
     * 字段的 getter (getX, boolean 为 isX), 没有则返回 null
     *
     * @param field 字段
     * @return getter
     */
    public static Method findAccessMethod(Field field) {
        // For field active this gives Active, so the candidate names are isActive and getActive.
        String name = StringUtils.capitalize(field.getName());
        Class<?> clazz = field.getDeclaringClass();
        // Primitive and boxed boolean fields both try the is prefix first.
        if (field.getType() == boolean.class || field.getType() == Boolean.class) {
            Method method = findMethod(clazz, "is" + name);
            if (method != null) {
                return method;
            }
        }
        // Falls back to the get prefix, which also covers a Boolean field that has getFlag but no
        // isFlag; null when neither method is found.
        return findMethod(clazz, "get" + name);
    }
}
