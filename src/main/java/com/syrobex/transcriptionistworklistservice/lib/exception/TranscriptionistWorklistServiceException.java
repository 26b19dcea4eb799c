/*
 * Common supertype of worklist service errors such as the unsupported query exception; a caller
 * can catch it to handle them all. It only forwards message and cause to ServiceException.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * A transcriptionist worklist request failed.
 */
public class TranscriptionistWorklistServiceException extends ServiceException {

    public TranscriptionistWorklistServiceException(String message) {
        super(message);
    }

    public TranscriptionistWorklistServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
