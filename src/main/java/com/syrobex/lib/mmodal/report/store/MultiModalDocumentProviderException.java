/*
 * Checked exception that always wraps a cause and may add a message. The cause-only form takes its
 * message from the cause's toString.
 */
package com.syrobex.lib.mmodal.report.store;

/**
 * Documents that could not be read from M*Modal.
 */
public class MultiModalDocumentProviderException extends Exception {
    private static final long serialVersionUID = 1L;

    public MultiModalDocumentProviderException(Throwable cause) {
        super(cause);
    }

    public MultiModalDocumentProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
