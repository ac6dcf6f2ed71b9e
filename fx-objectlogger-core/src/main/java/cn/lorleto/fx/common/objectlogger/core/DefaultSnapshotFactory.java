/*
 * Builds snapshot-capable instances: a javassist proxy subclass of the requested class, paired
 * with a DefaultSnapshotHandler. The handler holds a second, plain instance as the snapshot. Proxy
 * factories and generated proxy classes are cached per original class in static concurrent maps
 * that these methods only add to.
 */
package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.objectlogger.common.Snapshot;
import cn.lorleto.fx.common.objectlogger.common.SnapshotFactory;
import cn.lorleto.fx.common.objectlogger.core.exception.ObjectLoggerInstanceException;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javassist.util.proxy.Proxy;
import javassist.util.proxy.ProxyFactory;

import org.apache.commons.lang3.ClassUtils;

public class DefaultSnapshotFactory implements SnapshotFactory {

    private static final transient Map<Class<?>, ProxyFactory> proxyFactoryMap = new ConcurrentHashMap<>();
    private static final transient Map<Class<?>, Class<?>> proxyClassMap = new ConcurrentHashMap<>();

    @Override
    public <T> T create(Class<T> clazz, Class<?>[] paramTypes, Object[] args) {
        // The creator builds a plain, unproxied instance with the same constructor and arguments,
        // and the handler keeps it as its snapshot copy.
        DefaultSnapshotHandler<T> handler = new DefaultSnapshotHandler<>(clazz, type -> {
            try {
                return clazz.getConstructor(paramTypes).newInstance(args);
            } catch (ReflectiveOperationException e) {
                throw new ObjectLoggerInstanceException("实例化类出错" + type, e);
            }
        });

        Class<?> proxyClass = createProxyClass(clazz);

        try {
            // The proxy is built through the same constructor signature, so paramTypes must match
            // a public constructor. Null paramTypes and args select the no-argument constructor.
            Object instance = proxyClass.getConstructor(paramTypes).newInstance(args);

            Proxy.class.cast(instance).setHandler(handler);
            // This must follow setHandler. snapshot, isEquals and map all read self, which stays
            // null until this call.
            return handler.setSelf(clazz.cast(instance));
        } catch (ReflectiveOperationException e) {
            throw new ObjectLoggerInstanceException(e);
        }
    }

    public Class<?> createProxyClass(Class<?> clazz) {
        // Nested computeIfAbsent calls work on two separate maps. Each class therefore gets one
        // ProxyFactory and one generated class.
        return proxyClassMap.computeIfAbsent(clazz, type -> {
            ProxyFactory proxyFactory = proxyFactoryMap.computeIfAbsent(type, this::createProxyFactory);
            return proxyFactory.createClass();
        });
    }

    public ProxyFactory createProxyFactory(Class<?> clazz) {
        Objects.requireNonNull(clazz, "clazz 不能为空");

        // Rejects proxy classes, so an existing proxy is never subclassed again.
        if (ProxyFactory.isProxyClass(clazz)) {
            throw new ObjectLoggerInstanceException(String.format("当前的 Class [ %s ]已经是代理类", clazz));
        }

        ProxyFactory proxyFactory = new ProxyFactory();
        //代理类将会是当前类的子类
        proxyFactory.setSuperclass(clazz);
        proxyFactory.setUseCache(true);
        //判断SnapshotFactory能否赋值给clazz类型
        boolean snapshotFactory = ClassUtils.isAssignable(SnapshotFactory.class, clazz);
        //如果不能则加入Snapshot接口类型
        if (!snapshotFactory) {
            proxyFactory.setInterfaces(new Class[]{Snapshot.class});
        }
        return proxyFactory;
    }

}
