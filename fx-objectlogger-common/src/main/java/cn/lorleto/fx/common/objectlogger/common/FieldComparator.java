package cn.lorleto.fx.common.objectlogger.common;

/**
 * Pluggable equality for one field, selected through SnapshotField.fieldComparator.
 */
public interface FieldComparator {
    /**
     * 对比相等
     * @param snapshot      快照值
     * @param current       当前值
     * @param fieldDescriptor 字段描述器
     * @param <T>           类型
     * @return  true 相等，false 不相等
     */
    <T>boolean equals(T snapshot, T current, FieldDescriptor fieldDescriptor);
}
