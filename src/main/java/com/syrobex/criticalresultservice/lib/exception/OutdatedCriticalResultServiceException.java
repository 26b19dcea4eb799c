/*
 * Subtype of CriticalResultException; both constructors only forward the message and the optional
 * cause to the base.
 */
package com.syrobex.criticalresultservice.lib.exception;

public class OutdatedCriticalResultServiceException extends CriticalResultException {
    public OutdatedCriticalResultServiceException(String message, Exception exceptionCause) {
        super(message, exceptionCause);
    }

    public OutdatedCriticalResultServiceException(String message) {
        super(message);
    }
}
