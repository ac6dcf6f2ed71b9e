package cn.lorleto.fx.common.objectlogger.common;

/**
 * Invoked once per field; output goes into processorContext, since process returns nothing.
 */
public interface FieldProcessor<T,R> {

    /**
     * 处理
     * @param snapshot         快照值
     * @param current          当前值
     * @param fieldDescriptor    字段描述器
     * @param processorContext 处理器上下文
     */
    void process(T snapshot, T current, FieldDescriptor fieldDescriptor, ProcessorContext<T, R> processorContext);
}
