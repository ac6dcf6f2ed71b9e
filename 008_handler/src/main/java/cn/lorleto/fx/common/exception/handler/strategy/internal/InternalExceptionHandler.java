package cn.lorleto.fx.common.exception.handler.strategy.internal;

import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;
import cn.lorleto.fx.common.lang.util.StringUtils;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class InternalExceptionHandler extends SimpleExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(InternalExceptionHandler.class);

    @Override
    public boolean supported(@Nonnull String uri, @Nonnull Exception e) {
        if (StringUtils.isBlank(uri)) {
            return false;
        }

        // Plain prefix match, so "/rpc/x" and "/rpcx" both qualify; case-sensitive.
        return uri.startsWith("/open-rpc")
                || uri.startsWith("/rpc")
                || uri.startsWith("/cron");
    }

    @Override
    public int getHttpStatus(Exception e) {
        // Every matched exception reports 500, regardless of its type.
        return 500;
    }

    @Override
    public String getMessage(Exception e) {
        // Passes the exception's own text through unchanged, which may be null.
        return e.getMessage();
    }
}
