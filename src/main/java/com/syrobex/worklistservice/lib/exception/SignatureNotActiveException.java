/*
 * Signing failure for a report not yet ready to sign, with a message and an optional cause.
 */
package com.syrobex.worklistservice.lib.exception;

/**
 * The report is not yet ready to be signed.
 */
public class SignatureNotActiveException extends SigningServiceException {

    public SignatureNotActiveException(String message) {
        super(message);
    }

    public SignatureNotActiveException(String message, Throwable cause) {
        super(message, cause);
    }
}
