package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.lang.util.CollectionUtils;
import cn.lorleto.fx.common.objectlogger.common.Snapshot;
import cn.lorleto.fx.common.objectlogger.common.SnapshotFactory;

import java.lang.reflect.Constructor;
import java.util.List;

import javassist.util.proxy.ProxyFactory;

/**
 * ObjectLogger工厂
 *
 */
public class SnapshotFactories {

    private static final SnapshotFactory factory = new DefaultSnapshotFactory();


    /**
     * 根据bean的类型创建代理对象，拷贝值并进行快照后返回该实例
     * @param bean 对象
     * @param <T>  类型
     * @return object的实例
     */
    public static <T> T create(T bean) {
        //已经是代理对象则直接返回
        if (ProxyFactory.isProxyClass(bean.getClass())) {
            // A bean that is already a proxy is returned as is, and its existing snapshot is not
            // refreshed.
            return bean;
        }
        // The bean's values are copied into the new proxy first, then snapshot() records them. The
        // returned proxy therefore starts with no changes.
        @SuppressWarnings("unchecked")
        Snapshot<T> proxy = Snapshot.class.cast(factory.create((Class<T>) bean.getClass()));
        ((DefaultSnapshotHandler) proxy.getHandler()).copyValueFrom(bean);
        proxy.snapshot();
        return (T) proxy;
    }

    /**
     * 根据指定 Class 创建一个可记录状态的代理对象
     *
     * @param clazz Class
     * @param <T>   类型
     * @return 当前类型对象
     */
    public static <T> T create(Class<T> clazz) {
        return factory.create(clazz);
    }


    /**
     * 使用构造器注入对象的构建，注意 paramTypes[]将被通过Class.getConstructor(paramTypes)方法传递
     *
     * @param clazz      Class
     * @param paramTypes 构造器参数类型
     * @param args       构造器参数值
     * @param <T>        类型
     * @return 当前类型对象
     */
    public static <T> T create(Class<T> clazz, Class<?>[] paramTypes, Object[] args) {
        return factory.create(clazz, paramTypes, args);
    }

    public static <T> T create(Constructor<T> constructor, Object[] args) {
        return create(constructor.getDeclaringClass(), constructor.getParameterTypes(), args);
    }

    public static <T> T create(Class<T> clazz, List<Class<?>> paramTypes, List<Object> args) {
        // Null or empty lists become null arrays. getConstructor treats a null parameter array as
        // no parameters, so the no-arg constructor is used.
        return create(clazz, CollectionUtils.isEmpty(paramTypes) ? null : paramTypes.toArray(Class[]::new),
                CollectionUtils.isEmpty(args) ? null : args.toArray());
    }

}
