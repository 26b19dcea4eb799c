/*
 * Key-up callback; it returns nothing, so it cannot stop further handling.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

/**
 * Sees a key coming up in the editor page.
 */
public interface KeyUpEventHandler {

    void handleKeyUp(EditorKeyEvent keyUpEvent);
}
