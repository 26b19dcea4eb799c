/*
 * Checked exception with two constructors: one that takes only a message, and one that also keeps
 * the cause.
 */
package com.syrobex.rwl.integration.radwhere;

/**
 * Thrown when RadWhere cannot be connected to or logged in to.
 */
public class RadWhereInitializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public RadWhereInitializationException(String message) {
        super(message);
    }

    public RadWhereInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
