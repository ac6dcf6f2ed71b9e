/*
 * Calls a method handle on a receiver and rethrows any Throwable wrapped in a RuntimeException, so
 * callers declare no checked exceptions.
 */
package cn.lorleto.fx.common.objectlogger.common;

import java.lang.invoke.MethodHandle;

public class MethodHandleUtils {
    public static Object invoke(MethodHandle method, Object self, Object... args) {
        try {
            // With no arguments, the bound handle is invoked directly; otherwise
            // invokeWithArguments spreads the array.
            if (args.length == 0 ) {
                return method.bindTo(self).invoke();
            } else {
                return method.bindTo(self).invokeWithArguments(args);
            }
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
