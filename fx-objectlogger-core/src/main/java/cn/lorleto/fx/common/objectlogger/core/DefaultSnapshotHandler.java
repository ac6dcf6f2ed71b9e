/*
 * Intercepts every call on a proxy and keeps the state needed to track changes. That state is
 * self, the proxy holding current values, and snapshot, a plain copy holding earlier values. The
 * handler must first be attached and given self. snapshot() then copies current values into the
 * copy. isEquals, isChange and map run a FieldProcessor over the class's bound descriptors,
 * passing snapshot and current, to compare them or list differences. logger turns map's result
 * into text.
 */
package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.objectlogger.common.FieldDescriptor;
import cn.lorleto.fx.common.objectlogger.common.FieldProcessor;
import cn.lorleto.fx.common.objectlogger.common.Format;
import cn.lorleto.fx.common.objectlogger.common.ProcessorContext;
import cn.lorleto.fx.common.objectlogger.common.ProxyMethod;
import cn.lorleto.fx.common.objectlogger.common.Snapshot;
import cn.lorleto.fx.common.objectlogger.common.SnapshotHandler;

import java.beans.Transient;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javassist.util.proxy.MethodHandler;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSnapshotHandler<T> implements SnapshotHandler<T>, Snapshot<T>, MethodHandler {

    private static final Logger logger = LoggerFactory.getLogger(DefaultSnapshotHandler.class);

    /**
     * 快照对象
     */
    private final transient T snapshot;
    /**
     * Set by setSelf after construction. It is the proxy instance whose live values are compared
     * against snapshot.
     */
    private transient T self;

    /**
     * 属性的字段信息以及绑定相应的访问器
     */
    private final transient List<FieldDescriptor> binders;

    /**
     * binders comes from a per-class cache, so every handler for the same class shares one list.
     */
    public DefaultSnapshotHandler(Class<T> clazz, Function<Class<T>, T> snapshotCreator) {
        //构造一个快照对象
        this.snapshot = snapshotCreator.apply(clazz);
        //拿到该类型的字段
        this.binders = PropertyDescriptorUtils.get(clazz);
    }

    public T setSelf(T self) {
        this.self = self;
        return self;
    }

    /**
     * 代理对象的方法调用都会进入这里：Snapshot 中声明的方法由当前处理器执行，
     * 标注了 ProxyMethod 的同名方法也由当前处理器执行，其余方法执行代理对象原有的方法
     */
    public Object invoke(Object self, Method thisMethod, Method proceed, Object[] args) throws Throwable {
        //如果当前执行的方法是在Snapshot类里面声明的方法，则由当前处理器执行
        if (thisMethod.getDeclaringClass().equals(Snapshot.class)) {
            // The call is invoked reflectively on this handler, not the proxy, which is why the
            // handler implements Snapshot too.
            return thisMethod.invoke(this, args);
        }
        // A method matching a Snapshot method by name and parameter types goes to the handler only
        // when the matched method carries ProxyMethod.
        Optional<Method> snapshotMethod = SnapshotMethods.findSnapshotMethod(thisMethod);
        if (snapshotMethod.isPresent()) {
            Method method = snapshotMethod.get();
            if (Objects.nonNull(method.getAnnotation(ProxyMethod.class))) {
                logger.warn("方法覆盖无效{}", thisMethod);
                return method.invoke(this, args);
            }
        }
        // proceed is the superclass implementation, so ordinary getters and setters act on the
        // proxy's own fields.
        return proceed.invoke(self, args);
    }

    @Override
    public SnapshotHandler getHandler() {
        return this;
    }

    /**
     * 把当前对象的属性值复制到快照对象
     */
    @Override
    public T snapshot() {
        // Reads each bound value from self and writes it into snapshot. It needs setSelf to have
        // run first.
        this.binders.forEach(binder -> binder.setValue(snapshot, new Object[]{binder.getValue(self)}));
        return snapshot;
    }

    public SnapshotHandler<T> handler() {
        return this;
    }

    public boolean isChange() {
        return !isEquals();
    }

    public boolean isChange(Function<T, Object>... functions) {
        return !isEquals(functions);
    }

    public boolean isEquals() {
        // A differing property adds false through appendSuper, which makes the whole result
        // unequal. Ignored properties are skipped.
        return processor((snapshotObject, currentObject, fieldDescriptor, context) -> {
            if (!fieldDescriptor.ignore()) {
                context.getResult().appendSuper(fieldDescriptor.isEquals(snapshotObject, currentObject));
            }
        }, EqualsBuilder::new).isEquals();
    }

    /**
     * Compares only the values picked by the given functions, applied to current and snapshot.
     * With no functions the result is true.
     */
    public boolean isEquals(Function<T, Object>... functions) {
        EqualsBuilder eb = new EqualsBuilder();
        for (Function<T, Object> function : functions) {
            eb.append(function.apply(self), function.apply(snapshot));
        }
        return eb.isEquals();
    }


    public <R> R getSnapshotValue(Function<T, R> function) {
        return function.apply(snapshot);
    }

    /**
     * Runs each descriptor's copy with the proxy and the given object, then returns the proxy.
     * SnapshotFactories.create calls it before taking the first snapshot.
     */
    public T copyValueFrom(T object) {
        for (FieldDescriptor binder : binders) {
            binder.copy(this.self, object);
        }
        return this.self;
    }

    /**
     * Each entry becomes a "name: value" line. For example, a name changed from a to b gives
     * "name: a => b".
     */
    public String logger(Format format) {
        return map(format).entrySet().stream()
                .map(entry -> String.format("%s: %s", entry.getKey(), entry.getValue()))
                .collect(Collectors.joining(System.lineSeparator()));
    }

    public <R> R processor(FieldProcessor<T, R> processor, Supplier<R> supplier) {
        // A fresh result is taken from the supplier on each call, so results never carry over
        // between calls.
        DefaultProcessorContext<T, R> context = new DefaultProcessorContext<>(this.self, this.snapshot, this.binders, supplier.get());

        // Descriptors are visited in bind order. Each step receives snapshot first and current
        // second.
        this.binders.forEach(fieldDescriptor -> processor.process(this.snapshot, this.self, fieldDescriptor, context));

        return context.getResult();
    }

    /**
     * 按格式收集属性：CREATE 时收集当前值，否则只收集变化的属性
     *
     * @param format 格式
     * @return 属性名到值的映射
     */
    public Map<String, Object> map(Format format) {
        return processor((history, current, fieldDescriptor, context) -> {
            // The raw cast holds because the supplier below always makes a LinkedHashMap, which
            // keeps bind order.
            LinkedHashMap result = (LinkedHashMap) context.getResult();
            // CREATE records every bound property with its current value, changed or not.
            if (Format.CREATE.equals(format)) {
                result.put(fieldDescriptor.getName(), fieldDescriptor.getValue(current));
            } else {
                // Otherwise only differing properties appear. For example, age going from 3 to 4
                // is stored as "3 => 4".
                if (!fieldDescriptor.isEquals(history, current))
                    result.put(fieldDescriptor.getName(), String.format("%s => %s", fieldDescriptor.getValue(history), fieldDescriptor.getValue(current)));
            }
        }, () -> new LinkedHashMap<>(this.binders.size()));
    }

    /**
     * java.beans.Transient marks these getters transient in the descriptors the Introspector
     * builds.
     */
    @Transient
    public List<FieldDescriptor> getBinders() {
        return this.binders;
    }

    @Transient
    public T getSnapshot() {
        return snapshot;
    }

}
