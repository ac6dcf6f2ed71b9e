/*
 * Handles any Spring DuplicateKeyException, whatever the request URI, by answering with one fixed
 * message instead of the database error text.
 */
package cn.lorleto.fx.ibatis.exception.handler;

import cn.lorleto.fx.common.exception.handler.SimpleExceptionHandler;

import org.springframework.dao.DuplicateKeyException;

public class DuplicateKeyExceptionHandler extends SimpleExceptionHandler {

    @Override
    public boolean supported(String uri, Exception e) {
        return e instanceof DuplicateKeyException;
    }

    @Override
    public String getMessage(Exception e) {
        return "数据已经存在或者发生冲突，如有疑问请联系系统管理员";
    }
}
