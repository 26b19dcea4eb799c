/*
 * Checked exception that can only be built with a detail message; there is no constructor that
 * takes a cause.
 */
package com.syrobex.lib.mmodal;

/**
 * A quick text object identifier that is missing, unknown or not expected.
 */
public class InvalidQuickTextIdentifierException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidQuickTextIdentifierException(String message) {
        super(message);
    }
}
