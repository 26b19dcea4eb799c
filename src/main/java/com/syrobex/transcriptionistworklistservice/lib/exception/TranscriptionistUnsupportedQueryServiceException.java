/*
 * A distinct subtype of TranscriptionistWorklistServiceException, so callers can catch this case
 * on its own; both constructors only pass message and cause up.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

/**
 * Neither the server nor the client can run the query.
 */
public class TranscriptionistUnsupportedQueryServiceException extends TranscriptionistWorklistServiceException {

    public TranscriptionistUnsupportedQueryServiceException(String message) {
        super(message);
    }

    public TranscriptionistUnsupportedQueryServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
