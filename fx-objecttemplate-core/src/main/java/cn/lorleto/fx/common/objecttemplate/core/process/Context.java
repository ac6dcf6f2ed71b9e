package cn.lorleto.fx.common.objecttemplate.core.process;

import cn.lorleto.fx.common.objecttemplate.core.mapper.FieldMapper;

/**
 * 上下文
 */
public interface Context<IN, OUT, M> {

	/**
	 * 字段映射
	 */
	FieldMapper mapper();

	/**
	 * 模板对象
	 */
	IN template();

	/**
	 * 输出对象
	 */
	OUT target();

	/**
	 * 数据模型
	 */
	M dataModel();
}
