/*
 * Wraps one bean property as the pair of its reflective Field and its PropertyDescriptor, and
 * decides once at construction how that property is compared and whether it is ignored. The
 * comparator comes from FieldComparatorFactory and the ignore flag from the field's SnapshotField
 * annotation. isEquals hands both objects and this descriptor to that comparator.
 */
package cn.lorleto.fx.common.objectlogger.core;

import cn.lorleto.fx.common.objectlogger.common.FieldComparator;
import cn.lorleto.fx.common.objectlogger.common.FieldDescriptor;
import cn.lorleto.fx.common.objectlogger.common.SnapshotField;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.Objects;

public class DefaultFieldDescriptor implements FieldDescriptor {

    private final Field field;
    private final PropertyDescriptor propertyDescriptor;
    private final FieldComparator fieldComparator;
    private final SnapshotField snapshotField;

    public DefaultFieldDescriptor(Field field, PropertyDescriptor propertyDescriptor) {
        this.field = Objects.requireNonNull(field, "field is null");
        this.propertyDescriptor = Objects.requireNonNull(propertyDescriptor, "propertyDescriptor is null");
        // Resolved once here, so every later isEquals call on this property reuses the same
        // comparator instance.
        this.fieldComparator = FieldComparatorFactory.create(field);
        // Null when the field has no SnapshotField annotation, and ignore() checks for that case.
        this.snapshotField = field.getAnnotation(SnapshotField.class);
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return this.propertyDescriptor;
    }

    public Field getField() {
        return this.field;
    }

    @Override
    public <T> boolean isEquals(T snapshotObject, T currentObject) {
        // Passes this descriptor along so the comparator can reach the property's field and
        // accessors for both objects.
        return fieldComparator.equals(snapshotObject, currentObject, this);
    }

    @Override
    public boolean ignore() {
        // Without the annotation this is false, so unannotated properties always take part in
        // comparison.
        return Objects.nonNull(snapshotField) && snapshotField.ignore();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Field              :").append(field).append(System.lineSeparator());
        sb.append("PropertyDescriptor :").append(System.lineSeparator());
        sb.append("                    ").append(this.propertyDescriptor.getWriteMethod()).append(System.lineSeparator());
        sb.append("                    ").append(this.propertyDescriptor.getReadMethod()).append(System.lineSeparator());
        sb.append("FieldComparator    :").append(fieldComparator.getClass()).append(System.lineSeparator());
        return sb.toString();
    }
}
