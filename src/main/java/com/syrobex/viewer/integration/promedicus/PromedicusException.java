/*
 * Checked exception raised when a Pro Medicus COM call or its execution fails, with an optional
 * underlying cause.
 */
package com.syrobex.viewer.integration.promedicus;

public class PromedicusException extends Exception {
    public PromedicusException(String message) {
        super(message);
    }

    public PromedicusException(String message, Throwable cause) {
        super(message, cause);
    }
}
