/*
 * Checked exception that always carries both a message and the underlying cause.
 */
package com.syrobex.rwl.integration.rMan;

/**
 * Thrown when the rMan application cannot be launched.
 */
public class RManInitializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public RManInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
