/*
 * Checked exception for a failure to talk to the multi-method reporting application, always built
 * with a message and the underlying cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

/**
 * Thrown when the multi-method reporting application cannot be communicated with.
 */
public class MultiMethodCommunicatorException extends Exception {

    private static final long serialVersionUID = 1L;

    public MultiMethodCommunicatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
