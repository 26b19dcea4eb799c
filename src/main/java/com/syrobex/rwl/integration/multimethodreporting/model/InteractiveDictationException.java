/*
 * Extends the dictation exception and carries a message and a cause, so it is caught wherever the
 * general dictation failure is handled.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

/**
 * Thrown when an interactive dictation cannot be set up or driven.
 */
public class InteractiveDictationException extends MultiMethodDictationException {

    private static final long serialVersionUID = 1L;

    public InteractiveDictationException(String message, Throwable cause) {
        super(message, cause);
    }
}
