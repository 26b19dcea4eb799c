package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The Transcriptionist Report Template Exception is the class thrown if something goes wrong when processing report templates for the Transcriptionist worklist.
 */
public class TranscriptionistReportTemplateException extends ServiceException {

    public TranscriptionistReportTemplateException(String aMessage) {

        super(aMessage);
    }

    /**
     * Keeps the underlying failure as the cause alongside the message, so the original stack trace
     * travels with this exception.
     */
    public TranscriptionistReportTemplateException(String aMessage, Throwable anException) {

        super(aMessage, anException);
    }
}
