/*
 * Base service exception for critical-result operations; it has a message-only constructor and one
 * that also takes a cause.
 */
package com.syrobex.criticalresultservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class CriticalResultException extends ServiceException {
    public CriticalResultException(String message, Exception exceptionCause) {
        super(message, exceptionCause);
    }

    public CriticalResultException(String message) {
        super(message);
    }
}
