/*
 * Exception type for the external note service, with each constructor passing its message and
 * cause on to ServiceException.
 */
package com.syrobex.externalnoteservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class ExternalNoteServiceException extends ServiceException {
    public ExternalNoteServiceException() {
    }

    public ExternalNoteServiceException(String message) {
        super(message);
    }

    public ExternalNoteServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
