/*
 * Checked exception raised when a WinScribe COM call cannot complete; the underlying failure is
 * kept as its cause.
 */
package com.syrobex.rwl.integration.winscribe;

/**
 * Thrown when WinScribe cannot be reached through its COM interface.
 */
public class WinscribeException extends Exception {

    private static final long serialVersionUID = 1L;

    public WinscribeException(String message, Throwable cause) {
        super(message, cause);
    }
}
