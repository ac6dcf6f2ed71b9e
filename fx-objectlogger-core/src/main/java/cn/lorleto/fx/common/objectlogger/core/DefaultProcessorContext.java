/*
 * Immutable holder handed to each FieldProcessor step, giving access to the current object, the
 * snapshot, the bound descriptors and one shared result object.
 */
package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.objectlogger.common.FieldDescriptor;
import cn.lorleto.fx.common.objectlogger.common.ProcessorContext;

import java.util.List;

public class DefaultProcessorContext<T, R> implements ProcessorContext<T, R> {

    final T current;
    final T snapshot;
    final List<FieldDescriptor> fieldDescriptors;
    /**
     * The accumulator from the caller's supplier. Every field step mutates this same object, for
     * example an EqualsBuilder or a LinkedHashMap.
     */
    final R result;

    public DefaultProcessorContext(T current, T snapshot, List<FieldDescriptor> fieldDescriptors, R result) {
        this.current = current;
        this.snapshot = snapshot;
        this.fieldDescriptors = fieldDescriptors;
        this.result = result;
    }

    public T getCurrent() {
        return current;
    }

    public T getSnapshot() {
        return snapshot;
    }

    @Override
    public R getResult() {
        return result;
    }

    public List<FieldDescriptor> getFieldDescriptors() {
        return fieldDescriptors;
    }

}
