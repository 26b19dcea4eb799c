/*
 * A ServiceException subtype kept apart from AuthorizationException, so callers can tell a failed
 * connection from a refusal. All four constructors hand their message and cause straight to
 * ServiceException.
 */
package com.syrobex.lib.serialization.exception;

/**
 * The service could not be reached or did not answer.
 */
public class CommunicationException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public CommunicationException() {
        super();
    }

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(Throwable cause) {
        super(cause);
    }

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
