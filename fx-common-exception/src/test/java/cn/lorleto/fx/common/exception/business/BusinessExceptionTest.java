/*
 * Checks the code, HTTP status and message of BusinessException and its subclasses across their
 * constructors, plus stack trace and cause handling.
 */
package cn.lorleto.fx.common.exception.business;

import static org.junit.jupiter.api.Assertions.*;

import cn.lorleto.fx.common.exception.business.impl.DataNotFoundException;
import cn.lorleto.fx.common.exception.business.impl.IllegalTokenException;
import cn.lorleto.fx.common.exception.business.impl.LockFailedException;
import cn.lorleto.fx.common.exception.business.impl.TokenExpiredException;
import cn.lorleto.fx.common.exception.business.impl.UnauthorizedException;

import org.junit.jupiter.api.Test;

class BusinessExceptionTest {

    static void check(BusinessException e, int code, int status, String message) {
        assertEquals(code, e.getErrorCode());
        assertEquals(status, e.getHttpStatus());
        assertEquals(message, e.getMessage());
    }

    @Test
    void codesStatusesAndMessages() {
        // With no arguments the defaults are code 50000, status 200 and "未知错误!".
        check(new BusinessException(), 50000, 200, "未知错误!");
        // Placeholders are filled in order: "order 7 of ann".
        check(new BusinessException(42, "order {} of {}", 7, "ann"), 42, 200, "order 7 of ann");
        // Without arguments the "{}" stays in the text literally.
        check(new BusinessException("kept {}"), 50000, 200, "kept {}");
        // A negative code is replaced by the default 50000.
        check(new BusinessException(-1, "m"), 50000, 200, "m");
        check(new DataNotFoundException(), 50404, 200, "数据不存在!");
        check(new DataNotFoundException("user {} missing", 7), 50404, 200, "user 7 missing");
        check(new UnauthorizedException(), 50018, 401, UnauthorizedException.DEFAULT_MESSAGE);
        // A blank message falls back to the class's default message.
        check(new UnauthorizedException(" "), 50018, 401, UnauthorizedException.DEFAULT_MESSAGE);
        check(new TokenExpiredException("late"), 50014, 401, "late");
        check(new IllegalTokenException(), 50008, 403, "非法Token！");
        check(new LockFailedException(), 50100, 200, "分布式锁获取失败！");
        // LockFailedException carries no stack trace.
        assertEquals(0, new LockFailedException().getStackTrace().length);
        Exception cause = new IllegalStateException();
        assertSame(cause, new BusinessException(cause, 1, "m").getCause());
    }
}
