/*
 * Signals a failure caused by a method call; it has no fields of its own, and every constructor
 * hands the message, the cause and the suppression and stack-trace flags straight to
 * LoggerException.
 */
package cn.lorleto.fx.common.objectlogger.core.exception;

/**
 * 方法调用导致的异常
 *
 */
public class ObjectLoggerInvokeException extends LoggerException {
  public ObjectLoggerInvokeException() {
  }

  public ObjectLoggerInvokeException(String message) {
    super(message);
  }

  public ObjectLoggerInvokeException(String message, Throwable cause) {
    super(message, cause);
  }

  public ObjectLoggerInvokeException(Throwable cause) {
    super(cause);
  }

  public ObjectLoggerInvokeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
