/*
 * Workflow exception, separate from the edit-service version mismatch one, that adds no state and
 * forwards a message and optional cause.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

public class TranscriptionReportVersionMismatchException extends TranscriptionistWorkflowException {

    public TranscriptionReportVersionMismatchException(String message) {
        super(message);
    }

    public TranscriptionReportVersionMismatchException(String message, Exception cause) {
        super(message, cause);
    }
}
