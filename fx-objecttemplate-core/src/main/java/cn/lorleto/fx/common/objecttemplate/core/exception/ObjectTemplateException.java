/*
 * Unchecked exception for rendering, property access and field type errors, optionally wrapping
 * the cause.
 */
package cn.lorleto.fx.common.objecttemplate.core.exception;

public class ObjectTemplateException extends RuntimeException {

	public ObjectTemplateException(String message) {
		super(message);
	}

	public ObjectTemplateException(String message, Throwable cause) {
		super(message, cause);
	}
}
