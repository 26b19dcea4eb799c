/*
 * Focus listener shared by the panel's text fields. Losing focus, whatever component gains it,
 * makes the panel finish editing.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Writes the edited field back into the document when one of the panel's text fields loses focus.
 */
class QuickTextGenericFieldFocusListener extends FocusAdapter {

    private final QuickTextFieldEditorPanel<?> mPanel;

    QuickTextGenericFieldFocusListener(QuickTextFieldEditorPanel<?> panel) {
        mPanel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        mPanel.doneEditing();
    }
}
