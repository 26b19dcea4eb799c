/*
 * Checked exception for failed device calls, carrying a message and, when one is given, the cause.
 */
package com.syrobex.lib.olympusmic;

/**
 * A call to the Olympus microphone that failed.
 */
public class OlympusMicException extends Exception {
    private static final long serialVersionUID = 1L;

    public OlympusMicException(String message) {
        super(message);
    }

    public OlympusMicException(String message, Throwable cause) {
        super(message, cause);
    }
}
