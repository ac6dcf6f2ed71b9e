/*
 * Compares one field of a snapshot object and a current object by reading both values through the
 * descriptor.
 */
package cn.lorleto.fx.common.objectlogger.core.comparator;

import cn.lorleto.fx.common.objectlogger.common.FieldComparator;
import cn.lorleto.fx.common.objectlogger.common.FieldDescriptor;

import java.util.Objects;

/**
 * 默认的比较器, 取出字段值后采用deepEquals比较.
 *
 */
public class DefaultFieldComparator implements FieldComparator {
  public static final FieldComparator DEFAULT = new DefaultFieldComparator();

  @Override
  public <T> boolean equals(T snapshotObject, T currentObject, FieldDescriptor fieldDescriptor) {
    final var snapshotValue = fieldDescriptor.getValue(snapshotObject);
    final var currentValue = fieldDescriptor.getValue(currentObject);
    // deepEquals treats two nulls as equal and compares arrays element by element, so two separate
    // {1, 2} arrays match.
    return Objects.deepEquals(snapshotValue, currentValue);
  }
}
