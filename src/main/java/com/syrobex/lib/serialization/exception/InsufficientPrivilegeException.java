/*
 * Narrows AuthorizationException to a missing privilege, so handlers can catch it alone, or
 * together with other refusals through AuthorizationException or ServiceException. Its
 * constructors pass message and cause up unchanged.
 */
package com.syrobex.lib.serialization.exception;

/**
 * The caller lacks a privilege the service call needs.
 */
public class InsufficientPrivilegeException extends AuthorizationException {
    private static final long serialVersionUID = 1L;

    public InsufficientPrivilegeException() {
        super();
    }

    public InsufficientPrivilegeException(String message) {
        super(message);
    }

    public InsufficientPrivilegeException(Throwable cause) {
        super(cause);
    }

    public InsufficientPrivilegeException(String message, Throwable cause) {
        super(message, cause);
    }
}
