/*
 * Checked exception for startup failures, carrying a message and, when given, the underlying
 * cause.
 */
package com.syrobex.lib.desktoputilities;

public class FatalInitializationException extends Exception {

    public FatalInitializationException(String message, Throwable cause) {
        super(message, cause);
    }

    public FatalInitializationException(String message) {
        super(message);
    }
}
