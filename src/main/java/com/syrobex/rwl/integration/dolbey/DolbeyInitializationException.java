/*
 * Checked exception that wraps a failure to launch the Dolbey application, keeping both the
 * message and the underlying cause.
 */
package com.syrobex.rwl.integration.dolbey;

/**
 * Thrown when the Dolbey application cannot be launched.
 */
public class DolbeyInitializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public DolbeyInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
