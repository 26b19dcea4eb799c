package com.syrobex.rwl.integration.multimethodreporting.mmodal;

/**
 * Thrown when the M*Modal end point cannot be reached.
 */
public class MultiModalUnreachableException extends Exception {

    private static final long serialVersionUID = 1L;

    public MultiModalUnreachableException(String message) {
        super(message);
    }
}
