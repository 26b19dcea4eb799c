/*
 * Subclass of TranscriptionistWorkflowException with no added fields; each constructor passes its
 * message, and optionally an Exception cause, straight up.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

public class TranscriptionAlreadyTranscribedException extends TranscriptionistWorkflowException {
    public TranscriptionAlreadyTranscribedException(String message) {
        super(message);
    }

    public TranscriptionAlreadyTranscribedException(String message, Exception cause) {
        super(message, cause);
    }

}
