/*
 * Pairs a target field with a template field and moves values between objects by those fields'
 * names through Commons BeanUtils property access.
 */
package cn.lorleto.fx.common.objecttemplate.core.mapper;

import cn.lorleto.fx.common.objecttemplate.annotation.AttributeValue;
import cn.lorleto.fx.common.objecttemplate.core.exception.ObjectTemplateException;

import java.lang.reflect.Field;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 字段映射
 */
public interface FieldMapper {

	Field target();

	Field template();

	/**
	 * 赋值状态
	 */
	default boolean isCopy() {
		// Requires an AttributeValue annotation on the target field; its copy flag selects copying
		// over rendering.
		return target().getAnnotation(AttributeValue.class).copy();
	}

	/**
	 * 将值设置到目标对象
	 */
	default void applyValue(Object targetObject, Object value) {
		try {
			// Goes through bean property accessors named after the field, so the target class
			// needs a matching setter; reflective failures are rewrapped unchecked.
			PropertyUtils.setProperty(targetObject, this.target().getName(), value);
		} catch (ReflectiveOperationException e) {
			throw new ObjectTemplateException("设置值出错", e);
		}
	}

	default Object getTemplateValue(Object templateObject) {
		try {
			return PropertyUtils.getProperty(templateObject, this.template().getName());
		} catch (ReflectiveOperationException e) {
			throw new ObjectTemplateException("获得模板值出错", e);
		}
	}
}
