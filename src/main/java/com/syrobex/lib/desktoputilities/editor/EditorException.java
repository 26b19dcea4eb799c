/*
 * Checked exception; the cause-only constructor takes its message from the cause, as
 * Exception(Throwable) does.
 */
package com.syrobex.lib.desktoputilities.editor;

/**
 * Raised when an editor operation fails.
 */
public class EditorException extends Exception {

    public EditorException(String message) {
        super(message);
    }

    public EditorException(Throwable cause) {
        super(cause);
    }

    public EditorException(String message, Throwable cause) {
        super(message, cause);
    }
}
