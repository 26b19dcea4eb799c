/*
 * Checked exception that can be thrown with or without a detail message. It carries no state
 * beyond what Exception holds.
 */
package com.syrobex.lib.mmodal;

/**
 * A quick text without a name.
 */
public class BlankQuickTextNameException extends Exception {
    private static final long serialVersionUID = 1L;

    public BlankQuickTextNameException() {
        super();
    }

    public BlankQuickTextNameException(String message) {
        super(message);
    }
}
