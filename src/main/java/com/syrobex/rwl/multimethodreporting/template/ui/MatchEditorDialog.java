/*
 * Routes keyboard confirm and cancel to the editor: ok reuses the editor's OK action, while cancel
 * clears the editor and then hides the dialog.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Util.EnhancedDialog;

/**
 * The match editor's dialog: Enter confirms like the OK button, when it is enabled; Escape and
 * closing the window cancel.
 */
class MatchEditorDialog extends EnhancedDialog {
    private static final long serialVersionUID = 1L;

    private final ManageTemplateMatchingMatchEditor mEditor;

    MatchEditorDialog(final ManageTemplateMatchingMatchEditor editor, final EnhancedDialog parent, final String title,
            final boolean modal) {
        super(parent, title, modal);
        mEditor = editor;
    }

    @Override
    public void ok() {
        // When the OK action is disabled, Enter is ignored and the dialog stays open.
        if (mEditor.mOkAction.isEnabled()) {
            mEditor.mOkAction.actionPerformed(null);
        }
    }

    @Override
    public void cancel() {
        mEditor.clearEditor();
        setVisible(false);
    }
}
