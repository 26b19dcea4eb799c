/*
 * Receives the key events of the editor page, whose script calls these methods by name; the
 * results of keyDown and keyPress go back to that script, while keyUp returns nothing.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;

/**
 * Told by the editor page of its key events. The page calls these methods by name.
 */
public interface EditorKeyListener {

    /**
     * @return false when the page must not handle the key itself
     */
    @AccessedFromJavascript(scripts = "EditorMain.js")
    boolean keyDown(EditorKeyEvent keyDownEvent);

    @AccessedFromJavascript(scripts = "EditorMain.js")
    boolean keyPress(EditorKeyEvent keyPressedEvent);

    @AccessedFromJavascript(scripts = "EditorMain.js")
    void keyUp(EditorKeyEvent keyUpEvent);
}
