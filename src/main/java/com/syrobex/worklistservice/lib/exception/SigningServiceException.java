/*
 * Common base of the signing failures, so callers can catch them all at once; both constructors
 * pass straight to ServiceException.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * A signing request failed on the server.
 */
public class SigningServiceException extends ServiceException {

    public SigningServiceException(String message) {
        super(message);
    }

    public SigningServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
