/*
 * Supplies the comparator a field uses. It takes the class named in the field's SnapshotField
 * annotation, or the shared default when there is no annotation or it names the FieldComparator
 * interface itself. Instances are cached per comparator class, so one instance is shared by all
 * fields naming that class.
 */
package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.objectlogger.common.FieldComparator;
import cn.lorleto.fx.common.objectlogger.common.SnapshotField;
import cn.lorleto.fx.common.objectlogger.core.comparator.DefaultFieldComparator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanUtils;

public class FieldComparatorFactory {

    /**
     * The cache sits behind a weak reference. If it is cleared, create builds a new map and
     * comparators are instantiated again.
     */
    private static WeakReference<Map<Class<? extends FieldComparator>, FieldComparator>> reference = new WeakReference<>(new ConcurrentHashMap<>());

    public static FieldComparator create(Field field) {
        SnapshotField snapshotField = Objects.requireNonNull(field, "field is null")
                .getAnnotation(SnapshotField.class);
        if (Objects.isNull(snapshotField)) {
            // FieldComparator.class acts as the key for the default comparator.
            return create(FieldComparator.class);
        }
        return create(snapshotField.fieldComparator());
    }

    public static FieldComparator create(Class<? extends FieldComparator> clazz) {
        Map<Class<? extends FieldComparator>, FieldComparator> map = reference.get();
        if (Objects.isNull(map)) {
            reference = new WeakReference<>(map = new ConcurrentHashMap<>());
        }
        // Any other class is instantiated once through its no-argument constructor via Spring's
        // BeanUtils.
        return map.computeIfAbsent(clazz, type -> FieldComparator.class.equals(type) ? DefaultFieldComparator.DEFAULT
                : BeanUtils.instantiateClass(clazz));
    }
}
