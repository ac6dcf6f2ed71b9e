/*
 * Maps any intercepted method to the Snapshot method with the same name and parameter types, if
 * there is one. Results are cached per method, including misses.
 */
package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.objectlogger.common.Snapshot;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.reflect.MethodUtils;

public class SnapshotMethods {
    private static final Map<Method, Optional<Method>> MAP = new ConcurrentHashMap<>();

    public static Optional<Method> findSnapshotMethod(Method method) {
        // getAccessibleMethod returns null when no accessible match exists. That becomes an empty
        // Optional and is cached, so each method is looked up only once.
        return MAP.computeIfAbsent(method, m -> {
            Method snapshotMethod = MethodUtils.getAccessibleMethod(Snapshot.class, m.getName(),
                    m.getParameterTypes());
            return Optional.ofNullable(snapshotMethod);
        });
    }
}
