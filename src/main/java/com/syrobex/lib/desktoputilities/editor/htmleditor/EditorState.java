/*
 * Lets editor scripts report whether undo and redo are possible, through two boolean setters on an
 * object that is also Destroyable.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;
import com.syrobex.tools.lib.Destroyable;

/**
 * Destroyable receiver of the editor's undo/redo state, updated from
 * JavaScript.
 */
public interface EditorState extends Destroyable {

    @AccessedFromJavascript(
            scripts = "EditorMain.js, UndoManager.js, EditorState.js")
    public void setCanUndo(boolean pCanUndo);

    @AccessedFromJavascript(
            scripts = "EditorMain.js, UndoManager.js, EditorState.js")
    public void setCanRedo(boolean pCanRedo);

}
