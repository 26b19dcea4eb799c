/*
 * Each instance is registered on the table's selection model by VoiceRecognitionDictionaryDialog.
 * It keeps one action's enabled state in step with the number of selected rows, using a separate
 * flag for zero, one and more rows.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables or disables an action depending on how many rows of the dialog's table are selected.
 */
class SelectionActionEnabler implements ListSelectionListener {
    final VoiceRecognitionDictionaryDialog dialog;
    private final boolean resultOnEmptySelection;
    private final boolean resultOnOneItemSelection;
    private final boolean resultOnMultiItemSelection;
    private final Action action;

    SelectionActionEnabler(
        VoiceRecognitionDictionaryDialog dialog,
        boolean resultOnEmptySelection,
        boolean resultOnOneItemSelection,
        boolean resultOnMultiItemSelection,
        Action action) {
        this.dialog = dialog;
        this.resultOnEmptySelection = resultOnEmptySelection;
        this.resultOnOneItemSelection = resultOnOneItemSelection;
        this.resultOnMultiItemSelection = resultOnMultiItemSelection;
        this.action = action;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Reads the count from the table rather than from the event, so each change sees the
        // current total; with the edit action's flags of false, true, false, selecting 3 rows
        // disables it.
        int selectionCount = dialog.mTable.getSelectedRowCount();
        if (selectionCount == 0) {
            action.setEnabled(resultOnEmptySelection);
        } else if (selectionCount == 1) {
            action.setEnabled(resultOnOneItemSelection);
        } else {
            action.setEnabled(resultOnMultiItemSelection);
        }
    }
}
