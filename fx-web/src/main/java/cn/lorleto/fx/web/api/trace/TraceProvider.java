/*
 * Source of the current request's trace id, empty when none is known.
 */
package cn.lorleto.fx.web.api.trace;

import java.util.Optional;

/**
 * 提供当前请求的追踪ID
 */
public interface TraceProvider {

    Optional<String> get();
}
