/*
 * A general LoggerException subtype for failures while ObjectLogger builds a proxy; its five
 * constructors mirror the superclass ones and forward the message, the cause and the suppression
 * and writable stack trace flags without change.
 */
package cn.lorleto.fx.common.objectlogger.core.exception;

/**
 * ObjectLogger 代理过程中可能发生的异常.
 *
 */
public class ObjectLoggerException extends LoggerException {
  public ObjectLoggerException() {
  }

  public ObjectLoggerException(String message) {
    super(message);
  }

  public ObjectLoggerException(String message, Throwable cause) {
    super(message, cause);
  }

  public ObjectLoggerException(Throwable cause) {
    super(cause);
  }

  public ObjectLoggerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
