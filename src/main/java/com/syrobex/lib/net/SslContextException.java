/*
 * Checked exception built from a message, optionally with the underlying cause so its stack trace
 * is kept.
 */
package com.syrobex.lib.net;

/**
 * An SSL context that could not be set up.
 */
public class SslContextException extends Exception {
    private static final long serialVersionUID = 1L;

    public SslContextException(String message) {
        super(message);
    }

    public SslContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
