package cn.lorleto.fx.common.objectlogger.common;

import java.lang.reflect.Method;

public class Methods {
    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Throwable e) {
            // Wrapped like MethodHandleUtils, so callers need not handle checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
