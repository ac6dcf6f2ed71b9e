/*
 * Internal exception for Spring bean factory failures; it only passes a message to
 * InternalException.
 */
package cn.lorleto.fx.common.exception.internal.impl;

import cn.lorleto.fx.common.exception.internal.InternalException;

/**
 * spring bean factory exception
 */
public class SpringBeanFactoryException extends InternalException {
    public SpringBeanFactoryException(String message) {
        super(message);
    }
}
