/*
 * Signals that an object which is already a proxy is being proxied again; each constructor passes
 * its arguments unchanged to the matching LoggerException constructor, so message, cause,
 * suppression and stack-trace handling come from that superclass.
 */
package cn.lorleto.fx.common.objectlogger.core.exception;

/**
 * 当一个对象已经是代理后, 又进行代理.
 *
 */
public class AlreadyIsProxyException extends LoggerException {
  public AlreadyIsProxyException() {
  }

  public AlreadyIsProxyException(String message) {
    super(message);
  }

  public AlreadyIsProxyException(String message, Throwable cause) {
    super(message, cause);
  }

  public AlreadyIsProxyException(Throwable cause) {
    super(cause);
  }

  public AlreadyIsProxyException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
