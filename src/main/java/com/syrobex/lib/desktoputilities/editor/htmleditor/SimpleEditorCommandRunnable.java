/*
 * Binds one EditorCommand to an editor runnable: run passes that command to the skin's
 * handleCommand and returns the skin's result, ignoring the key event.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import javafx.scene.input.KeyEvent;

/**
 * Runs a formatting command, such as bold, through the skin, which toggles it in the page.
 */
class SimpleEditorCommandRunnable extends EditorCommandRunnable.AbstractEditorCommandRunnable {

    private final EditorCommand mCommand;

    SimpleEditorCommandRunnable(final EditorCommand command) {
        super(true);
        mCommand = command;
    }

    @Override
    public boolean run(final CustomHtmlEditorSkin skin, final KeyEvent event) {
        return skin.handleCommand(mCommand);
    }
}
