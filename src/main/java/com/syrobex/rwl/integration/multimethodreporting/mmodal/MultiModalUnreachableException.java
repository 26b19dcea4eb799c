/*
 * Because it extends the dictation exception, callers that catch the general dictation failure
 * also catch it. It takes a message and no cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

/**
 * Thrown when the M*Modal end point cannot be reached, so no draft can be requested.
 */
public class MultiModalUnreachableException extends MultiMethodDictationException {

    private static final long serialVersionUID = 1L;

    public MultiModalUnreachableException(String message) {
        super(message);
    }
}
