/*
 * Subclass of TranscriptionistWorkflowException with no state of its own; both constructors
 * forward the message and optional cause unchanged.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

public class MainReportSectionAlreadySignedException extends TranscriptionistWorkflowException {

    public MainReportSectionAlreadySignedException(String message) {
        super(message);
    }

    public MainReportSectionAlreadySignedException(String message, Exception cause) {
        super(message, cause);
    }
}
