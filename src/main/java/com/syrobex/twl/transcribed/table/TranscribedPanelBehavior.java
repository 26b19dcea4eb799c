/*
 * Table behavior for the transcribed list. It registers the edit action and a refresh action, uses
 * the edit action for double-clicks, and builds a right-click menu that holds only the edit
 * action.
 */
package com.syrobex.twl.transcribed.table;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.table.AbstractTableBehavior;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class TranscribedPanelBehavior extends AbstractTableBehavior<TranscriptionistWorklistItem, ToTranscribePanelInterface> {
    private final EditAction mEditAction;

    public TranscribedPanelBehavior(EditAction editAction) {
        // Rejected early if null, since the same instance serves as the double-click action and
        // the menu entry.
        mEditAction = Preconditions.checkNotNull(editAction);

        addAction(mEditAction);
        addAction(new RefreshAction<>());
    }

    @Override
    public Action getDoubleClickAction() {
        return mEditAction;
    }

    @Override
    public JPopupMenu buildRightClickPopupMenu(
            TableActionContext<TranscriptionistWorklistItem, ToTranscribePanelInterface> context) {
        JPopupMenu menu = TranscriptionListPanelUtils.createRightClickPopupMenu();
        menu.add(mEditAction);
        // Refreshes every registered action, including edit and refresh, before the menu is shown,
        // so the edit entry's Edit or View label matches the current selection.
        updateActions(getAllActions());
        return menu;
    }
}
