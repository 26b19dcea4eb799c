/*
 * Signing failure for a report that cannot be found, taking a message and optionally the cause.
 */
package com.syrobex.worklistservice.lib.exception;

/**
 * The report to sign could not be found.
 */
public class ReportNotFoundException extends SigningServiceException {

    public ReportNotFoundException(String message) {
        super(message);
    }

    public ReportNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
