/*
 * Checked exception for failed M*Modal calls, built from a message, a cause or both. The
 * cause-only form takes its message from the cause's toString.
 */
package com.syrobex.lib.mmodal;

/**
 * A call to the M*Modal services that failed.
 */
public class MultiModalCommunicationException extends Exception {
    private static final long serialVersionUID = 1L;

    public MultiModalCommunicationException(String message) {
        super(message);
    }

    public MultiModalCommunicationException(Throwable cause) {
        super(cause);
    }

    public MultiModalCommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
