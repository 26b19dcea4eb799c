/*
 * Defines what the to-review worklist does on user actions. It registers a read action, a reject
 * action built around the given PeerReviewTaskExecutor, and a refresh action. The right-click menu
 * and double-click both use the same read action instance.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ToReviewWorklistBehavior extends TodoPanelBehavior {

    /**
     * Kept in a field so the popup menu and the double-click handler share one instance instead of
     * looking it up by name.
     */
    private final ToReviewReadAction mReviewReadAction = new ToReviewReadAction();

    public ToReviewWorklistBehavior(final PeerReviewTaskExecutor executor) {
        addAction(mReviewReadAction);
        addAction(new RejectPeerReviewAction(executor));
        addAction(new RefreshAction<>());
    }

    @Override
    public JPopupMenu buildRightClickPopupMenu(TableActionContext<WorklistOrder, TodoPanelInterface> context) {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(mReviewReadAction);
        // The reject action is looked up by the name "rejectAssignedPeerReview". The refresh
        // action is registered but left out of this menu.
        popupMenu.add(getAction("rejectAssignedPeerReview"));
        // Updates every registered action, not just the two in the menu, before the menu is
        // returned for display.
        updateActions(getAllActions());
        return popupMenu;
    }

    @Override
    public Action getDoubleClickAction() {
        return mReviewReadAction;
    }
}
