package cn.lorleto.fx.common.objectlogger.common;

/**
 * 创建快照代理对象
 */
public interface SnapshotFactory {

    /**
     * 用参数类型对应的构造函数创建快照代理对象
     *
     * @param clazz      类型
     * @param paramTypes 构造函数参数类型
     * @param args       构造函数参数
     * @return 快照代理对象
     */
    <T> T create(Class<T> clazz, Class<?>[] paramTypes, Object[] args);

    /**
     * 用无参构造函数创建快照代理对象
     *
     * @param clazz 类型
     * @return 快照代理对象
     */
    default <T> T create(Class<T> clazz) {
        return create(clazz, new Class<?>[0], new Object[0]);
    }
}
