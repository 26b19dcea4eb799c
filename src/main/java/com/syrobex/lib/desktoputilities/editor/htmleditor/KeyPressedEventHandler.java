package com.syrobex.lib.desktoputilities.editor.htmleditor;

/**
 * Sees a character typed in the editor page.
 */
public interface KeyPressedEventHandler {

    /**
     * @return false to stop the handlers after this one and the page's own handling
     */
    boolean handleKeyPressed(EditorKeyEvent keyPressedEvent);
}
