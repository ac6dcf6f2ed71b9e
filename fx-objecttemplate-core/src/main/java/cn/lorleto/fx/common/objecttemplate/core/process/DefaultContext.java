/*
 * Context for one object rendering: template, output and data model are fixed at construction,
 * while the mapper is reassigned for each field pair. Lombok @Data supplies setMapper alongside
 * the explicit accessors.
 */
package cn.lorleto.fx.common.objecttemplate.core.process;

import cn.lorleto.fx.common.objecttemplate.core.mapper.FieldMapper;

import lombok.Data;

@Data
public class DefaultContext<IN, OUT, M> implements Context<IN, OUT, M> {
	private FieldMapper mapper;
	private final IN template;
	private final OUT target;
	private final M dataModel;

	public DefaultContext(IN template, OUT target, M dataModel) {
		this.dataModel = dataModel;
		this.target = target;
		this.template = template;
	}

	@Override
	public FieldMapper mapper() {
		return mapper;
	}

	@Override
	public IN template() {
		return template;
	}

	@Override
	public OUT target() {
		return target;
	}

	@Override
	public M dataModel() {
		return dataModel;
	}
}
