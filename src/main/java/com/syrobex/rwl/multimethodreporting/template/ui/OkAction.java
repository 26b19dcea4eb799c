/*
 * The match editor's OK action only hides the editor's dialog, leaving the edits in place, whereas
 * the dialog's cancel clears them first.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the match editor, keeping the user's edits.
 */
class OkAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final ManageTemplateMatchingMatchEditor mEditor;

    OkAction(final ManageTemplateMatchingMatchEditor editor, final String name) {
        super(name);
        mEditor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        mEditor.mDialog.setVisible(false);
    }
}
