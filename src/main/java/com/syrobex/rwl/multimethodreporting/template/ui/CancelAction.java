/*
 * Swing action with a caller-supplied label: it calls the editor's clearEditor and then hides the
 * editor's dialog through its mDialog field.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the match editor, dropping the user's edits.
 */
class CancelAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final ManageTemplateMatchingMatchEditor mEditor;

    CancelAction(final ManageTemplateMatchingMatchEditor editor, final String name) {
        super(name);
        mEditor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Clearing comes first, so the dialog is hidden only after the editor has been reset.
        mEditor.clearEditor();
        mEditor.mDialog.setVisible(false);
    }
}
