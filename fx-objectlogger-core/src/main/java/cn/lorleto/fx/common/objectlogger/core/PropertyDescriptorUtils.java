/*
 * Finds, for a class, the properties that can be read and written through bean accessors, and
 * wraps each one in a DefaultFieldDescriptor. The resulting list is computed once per class and
 * cached in a public static map. DefaultSnapshotHandler uses it for copying, comparing and listing
 * properties.
 */
package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.objectlogger.common.FieldDescriptor;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.beans.BeanUtils;

public class PropertyDescriptorUtils {
    /**
     * 缓存，用于加速属性绑定过程，key为类
     */
    public static final Map<Class<?>, List<FieldDescriptor>> cache = new ConcurrentHashMap<>();

    /**
     * 获取指定类的所有属性
     *
     * @param thisClass 类
     * @return 所有字段集合
     */
    public static List<FieldDescriptor> get(Class<?> thisClass) {
        // The cached list is shared by every caller for that class, so its order fixes the order
        // of map and logger output.
        return cache.computeIfAbsent(thisClass, PropertyDescriptorUtils::bind);
    }

    /**
     * 收集属性数据，用于实现属性拷贝。
     * 仅收集同时拥有 getter setter 方法且不是 transient 的属性
     *
     * @return 属性描述集合
     */
    public static List<FieldDescriptor> bind(Class<?> thisClass) {
        List<FieldDescriptor> binders = new ArrayList<>();
        // FieldUtils.getAllFields includes fields inherited from superclasses.
        for (Field field : FieldUtils.getAllFields(thisClass)) {
            // 不对transient字段进行工作
            if (Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            // 必须同时有set和get方法
            PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(thisClass, field.getName());
            // For example, a field with a getter but no setter has no write method and is left
            // out.
            if (!Objects.isNull(pd) && !Objects.isNull(pd.getWriteMethod()) && !Objects.isNull(pd.getReadMethod())) {
                binders.add(new DefaultFieldDescriptor(field, pd));
            }
        }
        return binders;
    }
}
