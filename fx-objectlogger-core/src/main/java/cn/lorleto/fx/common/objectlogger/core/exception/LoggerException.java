/*
 * Unchecked base exception for the object logger; its five constructors pass message, cause,
 * suppression and stack-trace settings straight through to RuntimeException.
 */
package cn.lorleto.fx.common.objectlogger.core.exception;

/**
 * ObjectLogger 异常的基类.
 *
 */
public class LoggerException extends RuntimeException {

  public LoggerException() {
  }

  public LoggerException(String message) {
    super(message);
  }

  public LoggerException(String message, Throwable cause) {
    super(message, cause);
  }

  public LoggerException(Throwable cause) {
    super(cause);
  }

  public LoggerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
