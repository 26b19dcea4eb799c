/*
 * A checked exception for failures of third-party messages, with an optional cause for wrapping
 * the underlying error.
 */
package com.syrobex.rwl.integration;

/**
 * Thrown when a message to or from a third-party dictation system cannot be built, parsed or
 * matched to an opened order.
 */
public class ThirdPartyMessageException extends Exception {

    private static final long serialVersionUID = 1L;

    public ThirdPartyMessageException(String message) {
        super(message);
    }

    public ThirdPartyMessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
