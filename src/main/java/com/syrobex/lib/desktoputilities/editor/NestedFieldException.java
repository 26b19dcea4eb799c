/*
 * An EditorException subtype whose three constructors pass a message, a cause, or both unchanged
 * to the superclass.
 */
package com.syrobex.lib.desktoputilities.editor;

public class NestedFieldException extends EditorException {

    public NestedFieldException(String message) {
        super(message);
    }

    public NestedFieldException(Throwable cause) {
        super(cause);
    }

    public NestedFieldException(String message, Throwable cause) {
        super(message, cause);
    }
}
