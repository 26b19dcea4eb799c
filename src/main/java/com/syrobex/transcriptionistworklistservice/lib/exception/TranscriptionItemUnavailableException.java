/*
 * Workflow exception with no fields of its own; its constructors forward a message and an optional
 * Exception cause to the superclass.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

public class TranscriptionItemUnavailableException extends TranscriptionistWorkflowException {
    public TranscriptionItemUnavailableException(String message) {
        super(message);
    }

    public TranscriptionItemUnavailableException(String message, Exception cause) {
        super(message, cause);
    }
}
