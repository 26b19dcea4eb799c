/*
 * Checked exception that carries a PersistenceExceptionType alongside the usual message and cause,
 * letting handlers choose a user message by type, for instance from
 * DefaultPersistenceExceptionType.DEFAULT_MESSAGES.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

public class PersistenceException extends Exception {

    /**
     * Stored as given and never replaced.
     */
    private final PersistenceExceptionType mExceptionType;

    public PersistenceException(String message, PersistenceExceptionType exceptionType) {
        super(message);
        mExceptionType = exceptionType;
    }

    public PersistenceException(Throwable cause, PersistenceExceptionType exceptionType) {
        super(cause);
        mExceptionType = exceptionType;
    }

    public PersistenceException(String message, Throwable cause, PersistenceExceptionType exceptionType) {
        super(message, cause);
        mExceptionType = exceptionType;
    }

    public PersistenceExceptionType getExceptionType() {
        return mExceptionType;
    }

}
