/*
 * Builds and caches one javassist ProxyFactory per class, creating proxies as subclasses of that
 * class. The Snapshot interface is added unless a SnapshotFactory is assignable to that class.
 */
package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.objectlogger.common.Snapshot;
import cn.lorleto.fx.common.objectlogger.common.SnapshotFactory;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javassist.util.proxy.ProxyFactory;

import org.apache.commons.lang3.ClassUtils;

public class ProxyFactorySupport {

    private static final Map<Class, ProxyFactory> PROXY_FACTORY_CACHE = new ConcurrentHashMap<>();

    /**
     * 获取指定类的 ProxyFactory，按类缓存
     *
     * @param clazz clazz
     * @return ProxyFactory
     */
    public static ProxyFactory getProxyFactory(Class clazz) {
        Objects.requireNonNull(clazz, "clazz 不能为空");

        // Runs before the cache lookup, so proxy classes are rejected even on repeat calls.
        if (ProxyFactory.isProxyClass(clazz)) {
            throw new RuntimeException("is proxy class " + clazz);
        }

        return PROXY_FACTORY_CACHE.computeIfAbsent(clazz, type -> {
            ProxyFactory proxyFactory = new ProxyFactory();
            proxyFactory.setSuperclass(type);
            proxyFactory.setUseCache(true);

            // For example, with Object a SnapshotFactory is assignable, so the Snapshot interface
            // is not added.
            boolean snapshotFactory = ClassUtils.isAssignable(SnapshotFactory.class, type);
            if (!snapshotFactory) {
                proxyFactory.setInterfaces(new Class[]{Snapshot.class});
            }
            return proxyFactory;
        });
    }

}
