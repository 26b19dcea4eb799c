/*
 * Checked exception for a failed multi-method reporting operation, such as the one saveDraft
 * throws. It is always created with a message and a cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.exception;

/**
 * Thrown when a multi-method reporting operation fails.
 */
public class MultiMethodReportingException extends Exception {

    private static final long serialVersionUID = 1L;

    public MultiMethodReportingException(String message, Throwable cause) {
        super(message, cause);
    }
}
