/*
 * Gives a FieldProcessor both objects, the field descriptors and the result being built.
 */
package cn.lorleto.fx.common.objectlogger.common;

import java.util.List;

public interface ProcessorContext<T, R> {
    T getCurrent();
    T getSnapshot();
    List<FieldDescriptor> getFieldDescriptors();
    R getResult();
}
