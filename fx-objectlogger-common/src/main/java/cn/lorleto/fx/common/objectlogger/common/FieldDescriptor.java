package cn.lorleto.fx.common.objectlogger.common;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Binds a field to its bean property; the default methods read and write through the accessors,
 * not the Field itself.
 */
public interface FieldDescriptor {

    PropertyDescriptor getPropertyDescriptor();
    Field getField();

    /**
     * 对比是否相等
     * @param snapshot 快照值
     * @param current 当前值
     * @return true 相等
     *          false 不相等
     * @param <T> 字段类型
     */
    <T>boolean isEquals(T snapshot, T current);
    /**
     * 获取对象的get方法
     * @return Method
     */
    default Method getReadMethod() {
        // Fails fast with NullPointerException when the property has no getter.
        return Objects.requireNonNull(getPropertyDescriptor().getReadMethod(), "ReadMethod is null");
    }

    /**
     * 获取对象的set方法
     * @return Method
     */
    default Method getWriteMethod() {
        return Objects.requireNonNull(getPropertyDescriptor().getWriteMethod(), "WriteMethod is null");
    }

    /**
     * 获取字段名称
     */
    default String getName() {
        // The name comes from the Field, not from the PropertyDescriptor.
        return getField().getName();
    }

    /**
     * 获取目标对象的属性值
     * @param object 目标对象
     * @return 目标对象的属性值
     */
    default Object getValue(Object object) {
        return Methods.invoke(getReadMethod(), object);
    }

    /**
     * 设置目标对象的属性值
     * @param object 目标对象
     * @param args set方法的参数
     */
    default void setValue(Object object, Object... args) {
        Methods.invoke(getWriteMethod(), object, args);
    }

    /**
     * 复制源对象的属性到目标对象
     * @param object 目标对象
     * @param source 源对象
     */
    default void copy(Object object, Object source) {
        // Needs a getter and a setter on this property; if either is missing, it throws
        // NullPointerException.
        setValue(object, getValue(source));
    }

    /**
     * 是否跳过
     * @return true 要忽略
     *          false 不能忽略
     */
    boolean ignore();
}
