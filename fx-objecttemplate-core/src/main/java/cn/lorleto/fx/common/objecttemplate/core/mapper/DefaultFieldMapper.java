/*
 * Immutable FieldMapper holding a target and a template field, both required non-null; the copy
 * flag and value access come from the interface defaults.
 */
package cn.lorleto.fx.common.objecttemplate.core.mapper;

import java.lang.reflect.Field;
import java.util.Objects;

public class DefaultFieldMapper implements FieldMapper {
	final Field target;
	final Field template;

	public DefaultFieldMapper(Field target, Field template) {
		this.target = Objects.requireNonNull(target);
		this.template = Objects.requireNonNull(template);
	}

	@Override
	public Field target() {
		return target;
	}

	@Override
	public Field template() {
		return template;
	}
}
