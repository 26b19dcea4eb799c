/*
 * Checked exception that is always built with a message; it has no cause or other fields.
 */
package com.syrobex.lib.mmodal;

/**
 * A quick text without content.
 */
public class InvalidQuickTextContentException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidQuickTextContentException(String message) {
        super(message);
    }
}
