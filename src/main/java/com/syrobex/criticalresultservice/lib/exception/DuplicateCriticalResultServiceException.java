/*
 * Subtype of CriticalResultException; both of its constructors pass the message, and the cause if
 * given, straight to the base class.
 */
package com.syrobex.criticalresultservice.lib.exception;

public class DuplicateCriticalResultServiceException extends CriticalResultException {
    public DuplicateCriticalResultServiceException(String message, Exception exceptionCause) {
        super(message, exceptionCause);
    }

    public DuplicateCriticalResultServiceException(String message) {
        super(message);
    }
}
