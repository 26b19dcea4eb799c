/*
 * Checked exception that can be thrown with or without a detail message. It has no cause
 * constructor and no state of its own.
 */
package com.syrobex.lib.mmodal;

/**
 * A quick text whose name another one already has.
 */
public class DuplicateQuickTextNameException extends Exception {
    private static final long serialVersionUID = 1L;

    public DuplicateQuickTextNameException() {
        super();
    }

    public DuplicateQuickTextNameException(String message) {
        super(message);
    }
}
