/*
 * Table action that opens the selected transcribed item. When triggered, by Enter or otherwise, it
 * sends an edit request through the table callback. updateState relabels it as Edit or View,
 * depending on whether the callback says the selection could be editable. setContext must run
 * before either method, since both read mContext.
 */
package com.syrobex.twl.transcribed.table;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.twl.transcribed.TranscribedLocalization;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditAction extends TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> {

    private static final String EDIT_TOOLTIP = TranscribedLocalization
            .getString("EditAction.EditTooltip");
    private static final String EDIT_LABEL = TranscribedLocalization
            .getString("EditAction.EditLabel");
    private static final String VIEW_TOOLTIP = TranscribedLocalization
            .getString("EditAction.ViewTooltip");
    private static final String VIEW_LABEL = TranscribedLocalization
            .getString("EditAction.ViewLabel");

    /**
     * Passed to the superclass constructor as the action's identifier.
     */
    public static final String ID = "edit report";

    public EditAction() {
        super(ID);
        // Binds Enter with no modifiers as the action's shortcut.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TranscriptionistWorklistItem selectedItem = getContext().getTableSelection().getSelectedItem();

        // Without a selection the action is expected to be disabled, so a null here throws instead
        // of sending an empty request.
        if (selectedItem == null) {
            throw new IllegalStateException("Nothing is selected. The EditAction should be disabled.");
        }

        DebugUtilities.printTrace("====[ Loading Item From Transcribed List ]====");
        DebugUtilities.printTrace("Opening item " + selectedItem.getUiString() + " - Patient " + TranscriptionistWorklistItemUtils.extractPatientName(selectedItem));

        // What editing means is left to the panel callback; this action only passes along the
        // selected item.
        mContext.getTableCallback().fireTranscriptionEditRequest(selectedItem);
    }

    @Override
    public void updateState() {
        // Only the label and tooltip change; actionPerformed is the same in both modes, so the
        // View label still sends an edit request.
        if (mContext.getTableCallback().couldBeEditable(mContext.getTableSelection().getSelectedItem())) {
            configureForEdit();
        } else {
            configureForView();
        }
    }

    @Override
    public void setContext(TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> context) {
        mContext = context;
    }

    public TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> getContext() {
        return mContext;
    }

    private void configureForEdit() {
        putValue(NAME, EDIT_LABEL);
        putValue(SHORT_DESCRIPTION, EDIT_TOOLTIP);
    }

    private void configureForView() {
        putValue(NAME, VIEW_LABEL);
        putValue(SHORT_DESCRIPTION, VIEW_TOOLTIP);
    }

    private TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> mContext;

}
