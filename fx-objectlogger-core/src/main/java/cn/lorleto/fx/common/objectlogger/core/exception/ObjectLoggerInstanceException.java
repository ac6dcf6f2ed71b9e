/*
 * Signals that creating an object failed; like the other LoggerException subtypes here it adds no
 * state, and each constructor only forwards its message, cause or flags to the matching superclass
 * constructor.
 */
package cn.lorleto.fx.common.objectlogger.core.exception;

/**
 * 对象实例化异常.
 *
 */
public class ObjectLoggerInstanceException extends LoggerException {
  public ObjectLoggerInstanceException() {
  }

  public ObjectLoggerInstanceException(String message) {
    super(message);
  }

  public ObjectLoggerInstanceException(String message, Throwable cause) {
    super(message, cause);
  }

  public ObjectLoggerInstanceException(Throwable cause) {
    super(cause);
  }

  public ObjectLoggerInstanceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
