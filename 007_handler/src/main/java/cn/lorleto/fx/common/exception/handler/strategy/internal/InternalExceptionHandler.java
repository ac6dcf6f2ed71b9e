package cn.lorleto.fx.common.exception.handler.strategy.internal;

import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;
import cn.lorleto.fx.common.lang.util.StringUtils;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Matches by URI alone, whatever the exception type.
 */
@Component
@Slf4j
public class InternalExceptionHandler extends SimpleExceptionHandler {

  @Override
  public boolean supported(@Nonnull String uri, @Nonnull Exception e) {
    // Null or blank URIs never match.
    if (StringUtils.isBlank(uri)) {
      return false;
    }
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

  /**
   * Puts the exception's class name in the body's "exception" entry.
   */
  @Override
  public String getException(Exception e) {
    return e.getClass().getName();
  }
}
