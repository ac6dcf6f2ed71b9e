/*
 * Declares what a snapshot-capable type T can offer. It can take a copy of itself and compare
 * itself with that copy, for all fields or for chosen getters. It can also read snapshot values,
 * copy values in, run a FieldProcessor, and render a log string or map in a Format.
 */
package cn.lorleto.fx.common.objectlogger.common;

import java.beans.Transient;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Every default body here throws UnsupportedOperationException, so a call works only on an
 * implementation that overrides it. The snapshot message points callers to SnapshotFactory.
 */
public interface Snapshot<T> {

    /**
     * 获取快照处理器
     * @return 快照处理器
     */
    @Transient
    @ProxyMethod
    default SnapshotHandler getHandler() {
        throw new UnsupportedOperationException("没有实现");
    }

    /**
     * 创建一个快照，并且返回快照对象
     * @return 快照对象
     */
    @Transient
    @ProxyMethod
    default T snapshot() {
        throw new UnsupportedOperationException(String.format("没有实现, 请用 %s 工具实例化", SnapshotFactory.class));
    }

    /**
     * 处理器
     * @param processor 处理器
     * @param supplier 返回结果
     * @return 返回最终的结果对结果
     * @param <R> 返回结果类型
     */
    @ProxyMethod
    default <R> R processor(FieldProcessor<T, R> processor, Supplier<R> supplier) {
        throw new UnsupportedOperationException("没有实现方法");
    }

    /**
     * 是否有变更
     * 当前对象和快照对象的对比
     * @return true 有变更
     *          false 无变更
     */
    @Transient
    default boolean isChange() {
        throw new UnsupportedOperationException("没有实现");
    }

    @Transient
    default boolean isChange(Function<T, Object>... fieldGetters) {
        throw new UnsupportedOperationException("没有实现");
    }

    @Transient
    default boolean isEquals() {
        throw new UnsupportedOperationException("没有实现");
    }

    @Transient
    default boolean isEquals(Function<T, Object>... fieldGetters) {
        throw new UnsupportedOperationException("没有实现");
    }

    @Transient
    default <R> R getSnapshotValue(Function<T, R> fieldGetter) {
        throw new UnsupportedOperationException("没有实现");
    }

    @Transient
    default T copyValueFrom(T source) {
        throw new UnsupportedOperationException("没有实现");
    }

    @Transient
    default String logger(Format format) {
        throw new UnsupportedOperationException("没有实现");
    }

    @Transient
    default Map<String, Object> map(Format format) {
        throw new UnsupportedOperationException("没有实现");
    }
}
