/*
 * Creates editor wrappers of one concrete type; creation may throw EditorException.
 */
package com.syrobex.lib.desktoputilities.editor;

public interface EditorWrapperFactory<EW extends EditorWrapper<? extends Editor>> {

    EW createEditorWrapper() throws EditorException;
}
