/*
 * Decides whether a field changed between a snapshot and the current object by rendering each
 * field value as a JSON string with Hutool and comparing the strings.
 */
package cn.lorleto.fx.common.objectlogger.core.comparator;

import cn.hutool.json.JSONUtil;
import cn.lorleto.fx.common.objectlogger.common.FieldComparator;
import cn.lorleto.fx.common.objectlogger.common.FieldDescriptor;

import java.util.Objects;

/**
 * 按照两个对象的JSON字符串进行比较
 *
 */
public class ToStringComparator implements FieldComparator {
  @Override
  public <T> boolean equals(T snapshotObject, T currentObject, FieldDescriptor fieldDescriptor) {
    // Values with identical JSON text count as equal even when their types or equals methods
    // differ; Objects.equals also copes if either conversion yields null.
    return Objects.equals(JSONUtil.toJsonStr(fieldDescriptor.getValue(snapshotObject)),
        JSONUtil.toJsonStr(fieldDescriptor.getValue(currentObject)));
  }
}
