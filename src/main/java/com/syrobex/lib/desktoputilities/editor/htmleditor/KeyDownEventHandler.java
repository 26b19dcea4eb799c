package com.syrobex.lib.desktoputilities.editor.htmleditor;

/**
 * Sees a key going down in the editor page.
 */
public interface KeyDownEventHandler {

    /**
     * @return false to stop the handlers after this one and the page's own handling
     */
    boolean handleKeyDown(EditorKeyEvent keyDownEvent);
}
