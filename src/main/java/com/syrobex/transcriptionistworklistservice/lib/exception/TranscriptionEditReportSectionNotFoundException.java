/*
 * Edit-service exception with only a message and cause; unlike the workflow exceptions here, its
 * cause parameter accepts any Throwable.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

public class TranscriptionEditReportSectionNotFoundException extends TranscriptionEditServiceException {

    public TranscriptionEditReportSectionNotFoundException(String message) {
        super(message);
    }

    public TranscriptionEditReportSectionNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
