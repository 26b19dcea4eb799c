/*
 * Signing failure when no signature exists for the report, built from a message and optionally its
 * cause.
 */
package com.syrobex.worklistservice.lib.exception;

/**
 * The signing server holds no signature for the report.
 */
public class SignatureNotFoundException extends SigningServiceException {

    public SignatureNotFoundException(String message) {
        super(message);
    }

    public SignatureNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
