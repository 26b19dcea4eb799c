/*
 * Edit-service exception carrying just a message and an optional Throwable cause, both handed
 * unchanged to TranscriptionEditServiceException.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

public class TranscriptionEditReportVersionMismatchException extends TranscriptionEditServiceException {

    public TranscriptionEditReportVersionMismatchException(String message) {
        super(message);
    }

    public TranscriptionEditReportVersionMismatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
