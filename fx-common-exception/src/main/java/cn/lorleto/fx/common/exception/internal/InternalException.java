/*
 * Unchecked exception that carries only a message.
 */
package cn.lorleto.fx.common.exception.internal;

/**
 * Internal exception
 */
public class InternalException extends RuntimeException {

    public InternalException(String message) {
        super(message);
    }
}
