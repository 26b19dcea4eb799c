/*
 * Common parent of the edit-service exceptions in this package, tying them to the serialization
 * library's ServiceException; it adds no state.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class TranscriptionEditServiceException extends ServiceException {
    public TranscriptionEditServiceException(String message) {
        super(message);
    }

    public TranscriptionEditServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
