/*
 * Wires one UndoManager to a text component. The manager listens to the component's document, and
 * two keystrokes in the component's focused input map name actions in its action map that undo or
 * redo through that manager. The key mask comes from the toolkit, so the platform's menu shortcut
 * modifier is used.
 */
package com.syrobex.lib.guiutilities;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Gives text components undo and redo of their edits, on the platform's undo and redo keys.
 */
public final class UndoManagerUtilities {

    /**
     * These shared names link the input map entries to the action map entries; any action already
     * put under these names in the component is replaced.
     */
    private static final String UNDO = "Undo";
    private static final String REDO = "Redo";

    private UndoManagerUtilities() {
    }

    /**
     * Records the edits of the component's current document, undone with Ctrl+Z and redone with
     * Ctrl+Y (Cmd on a Mac).
     */
    public static UndoManager attachUndoManager(JTextComponent component) {
        final UndoManager undoManager = new UndoManager();
        // Only this document is listened to; edits to a document set on the component later are
        // not recorded.
        component.getDocument().addUndoableEditListener(undoManager);
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask), UNDO);
        component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask), REDO);
        component.getActionMap().put(UNDO, new AbstractAction(UNDO) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (undoManager.canUndo()) {
                        undoManager.undo();
                    }
                } catch (CannotUndoException ex) {
                    // Nothing left that can be undone.
                }
            }
        });
        component.getActionMap().put(REDO, new AbstractAction(REDO) {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (undoManager.canRedo()) {
                        undoManager.redo();
                    }
                } catch (CannotRedoException ex) {
                    // Nothing left that can be redone.
                }
            }
        });
        // Returned so the caller can act on the history, for example discarding the edits made
        // while loading text.
        return undoManager;
    }
}
