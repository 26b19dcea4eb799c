/*
 * An AuthorizationException is a ServiceException, so handlers of ServiceException also catch it,
 * and InsufficientPrivilegeException narrows it further. Each constructor passes its message and
 * cause unchanged to ServiceException.
 */
package com.syrobex.lib.serialization.exception;

/**
 * The service refused the caller.
 */
public class AuthorizationException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public AuthorizationException() {
        super();
    }

    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(Throwable cause) {
        super(cause);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
