/*
 * A Swing action, bound to Enter, that opens the selected worklist item for transcription. Its
 * context is supplied through setContext and must be set before updateState or actionPerformed
 * run, because both read it. updateState enables the action only when the table callback reports
 * that the selected item could be transcribed. actionPerformed logs the item, chooses a next-item
 * algorithm from the position of the selection, stores it on the callback and then fires the
 * transcription request.
 */
package com.syrobex.twl.totranscribe.table.actions;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.twl.totranscribe.ToTranscribeLocalization;
import com.syrobex.twl.totranscribe.nextitemcommand.DefaultNextItemCommand.NextItemAlgorithm;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class TranscribeAction extends TableAction<TranscriptionistWorklistItem, ToTranscribePanelInterface> {
    /**
     * Both strings are assigned in the static block at the end of the class, which runs at class
     * initialization, before any constructor reads them.
     */
    private static final String TRANSCRIBE_TOOLTIP;
    private static final String TRANSCRIBE_LABEL;
    public static final String ID = "transcribe";
    /**
     * Null until setContext is called, so using the action earlier throws NullPointerException.
     */
    private TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> mContext;

    public TranscribeAction() {
        super(ID);
        putValue(Action.NAME, TRANSCRIBE_LABEL);
        putValue(Action.SHORT_DESCRIPTION, TRANSCRIBE_TOOLTIP);
        // The key code with modifier 0 means plain Enter, with no Shift, Ctrl or Alt.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selected item is null when nothing is selected, which is handled by the else branch.
        TranscriptionistWorklistItem transcriptionistWorklistItem = getContext().getTableSelection().getSelectedItem();
        if (transcriptionistWorklistItem != null) {
            DebugManager.getDefault().printTrace("====[ Loading Item From TranscriptionistWorklist ]====");
            DebugManager.getDefault().printTrace("Opening item " + transcriptionistWorklistItem.getUiString() 
                    + " - Patient " + TranscriptionistWorklistItemUtils.extractPatientName(transcriptionistWorklistItem));
            //if we're selecting the first row, doing an "Open Next" should get the 2nd row.
            //otherwise get the row relative to the selected row.
            NextItemAlgorithm strategy = getContext().getTableSelection().isSelectionOnFirstRow()
                                       ? NextItemAlgorithm.TOP_LIST
                                       : NextItemAlgorithm.RELATIVE_TO_SELECTION;
            getContext().getTableCallback().setNextItemAlgorithm(strategy); //used by "next item" tables
            // getContext() and mContext refer to the same field, so the callback used here is the
            // one the algorithm was just stored on.
            mContext.getTableCallback().fireTranscriptionRequest(transcriptionistWorklistItem);
        } else {
            // With no selection the action fails loudly instead of doing nothing.
            throw new IllegalStateException(
                "Nothing is selected. The TranscribeAction should be disabled.");
        }
    }

    @Override
    public void updateState() {
        // Reads the context on every call, so it must be called again after the selection changes;
        // the selected item passed to couldBeTranscribable may be null.
        setEnabled(mContext.getTableCallback().couldBeTranscribable(mContext.getTableSelection().getSelectedItem()));
    }

    @Override
    public void setContext(TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> context) {
        mContext = context;
    }

    public TableActionContext<TranscriptionistWorklistItem,
            ToTranscribePanelInterface> getContext() {
        return mContext;
    }

    static {
        TRANSCRIBE_TOOLTIP = ToTranscribeLocalization.getString("TranscribeAction.TranscribeThisItem.Tooltip");
        TRANSCRIBE_LABEL = ToTranscribeLocalization.getString("TranscribeAction.Transcribe.Label");
    }

}
