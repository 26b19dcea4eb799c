/*
 * A subtype of TranscriptionistReportTemplateException for document model failures, so callers can
 * catch them separately; it forwards message and cause only.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception;

/**
 * The document model of the report template could not be processed.
 */
public class TranscriptionistDocumentModelException extends TranscriptionistReportTemplateException {

    public TranscriptionistDocumentModelException(String message) {
        super(message);
    }

    public TranscriptionistDocumentModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
