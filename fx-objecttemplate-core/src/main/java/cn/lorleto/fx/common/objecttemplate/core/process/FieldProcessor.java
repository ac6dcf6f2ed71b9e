/*
 * Hooks run before and after each field pair is applied; both default to doing nothing.
 */
package cn.lorleto.fx.common.objecttemplate.core.process;

/**
 * 字段处理，用于字段对齐后的特殊处理
 */
public interface FieldProcessor<IN, OUT, M> {

	/**
	 * Returns a processor whose hooks are both the no-op defaults.
	 */
	static <IN, OUT, M> FieldProcessor<IN, OUT, M> empty() {
		return new FieldProcessor<IN, OUT, M>() {
		};
	}

	/**
	 * 执行前
	 *
	 * @param context 当前配对关系，没有预处理
	 */
	default void before(Context<IN, OUT, M> context) {

	}

	/**
	 * 执行后
	 */
	default void after(Context<IN, OUT, M> context) {
	}

}
