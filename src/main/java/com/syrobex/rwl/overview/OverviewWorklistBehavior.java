/*
 * Sets up the overview tab's actions: read and refresh are both registered, and the one read
 * action serves as both the right-click menu entry and the double-click action.
 */
package com.syrobex.rwl.overview;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class OverviewWorklistBehavior extends TodoPanelBehavior {

    /**
     * One shared instance, so state set by updateActions shows in the menu and on double click
     * alike.
     */
    private final OverviewReadAction mOverviewReadAction = new OverviewReadAction();

    public OverviewWorklistBehavior() {
        addAction(mOverviewReadAction);
        addAction(new RefreshAction<>());
    }

    /**
     * A new menu is built on every right click; updateActions runs over all registered actions,
     * refresh included, though only read appears in the menu.
     */
    @Override
    public JPopupMenu buildRightClickPopupMenu(TableActionContext<WorklistOrder, TodoPanelInterface> actionContext) {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(mOverviewReadAction);
        updateActions(getAllActions());
        return popupMenu;
    }

    @Override
    public Action getDoubleClickAction() {
        return mOverviewReadAction;
    }
}
