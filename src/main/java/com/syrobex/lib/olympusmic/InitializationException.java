/*
 * Checked exception built from a message, optionally with the underlying cause so its stack trace
 * is kept.
 */
package com.syrobex.lib.olympusmic;

/**
 * The Olympus microphone could not be set up.
 */
public class InitializationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
