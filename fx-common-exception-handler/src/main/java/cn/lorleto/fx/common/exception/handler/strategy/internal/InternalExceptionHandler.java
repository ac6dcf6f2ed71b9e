/*
 * Strategy chosen by request path, not by exception type. Any exception on an /open-rpc, /rpc or
 * /cron path answers 500 with the raw message, and the body's exception field holds the
 * exception's class name.
 */
package cn.lorleto.fx.common.exception.handler.strategy.internal;

import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;
import cn.lorleto.fx.common.lang.util.StringUtils;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class InternalExceptionHandler extends SimpleExceptionHandler {

  @Override
  public boolean supported(@Nonnull String uri, @Nonnull Exception e) {
    // A blank uri is declined before the prefix tests.
    if (StringUtils.isBlank(uri)) {
      return false;
    }
    // This is a plain prefix test, so a path such as "/rpc-admin" also matches.
    return uri.startsWith("/open-rpc") || uri.startsWith("/rpc") || uri.startsWith("/cron");
  }

  @Override
  public int getHttpStatus(Exception e) {
    return 500;
  }

  @Override
  public String getMessage(Exception e) {
    return e.getMessage();
  }

  @Override
  public String getException(Exception e) {
    return e.getClass().getName();
  }
}
