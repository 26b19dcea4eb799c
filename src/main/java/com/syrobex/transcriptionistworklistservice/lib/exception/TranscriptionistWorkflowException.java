/*
 * Root of the workflow exceptions, such as the locking exception. It is kept apart from the
 * worklist service exceptions, although both extend ServiceException, and it only forwards message
 * and cause.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * A transcriptionist workflow request failed on the server.
 */
public class TranscriptionistWorkflowException extends ServiceException {

    public TranscriptionistWorkflowException(String message) {
        super(message);
    }

    public TranscriptionistWorkflowException(String message, Throwable cause) {
        super(message, cause);
    }
}
