/*
 * Checked exception for failed multi-method dictation operations, with or without an underlying
 * cause.
 */
package com.syrobex.rwl.multimethodreporting;

/**
 * Thrown when a multi-method dictation operation fails.
 */
public class MultiMethodDictationException extends Exception {

    private static final long serialVersionUID = 1L;

    public MultiMethodDictationException(String message) {
        super(message);
    }

    public MultiMethodDictationException(String message, Throwable cause) {
        super(message, cause);
    }
}
