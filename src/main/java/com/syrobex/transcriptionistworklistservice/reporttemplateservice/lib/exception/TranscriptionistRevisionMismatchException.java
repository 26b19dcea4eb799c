/*
 * A report template exception that a caller can catch to tell a stale revision apart from other
 * template failures; it only forwards message and cause.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception;

/**
 * The template changed on the server since it was read.
 */
public class TranscriptionistRevisionMismatchException extends TranscriptionistReportTemplateException {

    public TranscriptionistRevisionMismatchException(String message) {
        super(message);
    }

    public TranscriptionistRevisionMismatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
