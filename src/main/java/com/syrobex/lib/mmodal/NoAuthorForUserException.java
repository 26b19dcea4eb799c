/*
 * Checked exception built only with a detail message; it has no cause.
 */
package com.syrobex.lib.mmodal;

/**
 * The user has no M*Modal author.
 */
public class NoAuthorForUserException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoAuthorForUserException(String message) {
        super(message);
    }
}
