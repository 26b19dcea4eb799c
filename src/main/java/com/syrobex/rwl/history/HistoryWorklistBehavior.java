/*
 * Sets up the actions, right-click menu and double-click behaviour of the history worklist panel.
 * The constructor registers the read action, a refresh action and, when an edit dictation manager
 * is given, that manager's edit action. The popup menu and the double click both reuse the single
 * read action instance.
 */
package com.syrobex.rwl.history;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.editdictation.EditDictationManager;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;

import java.util.Objects;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class HistoryWorklistBehavior extends TodoPanelBehavior {
    private final HistoryReadAction mHistoryReadAction;
    private final Optional<EditDictationManager> mEditDictationManager;

    public HistoryWorklistBehavior() {
        this(Optional.empty());
    }

    public HistoryWorklistBehavior(Optional<EditDictationManager> editDictationManager) {
        // A null Optional is rejected here. To express a missing manager, pass Optional.empty(),
        // as the no-argument constructor does.
        mEditDictationManager = Objects.requireNonNull(editDictationManager);
        mHistoryReadAction = new HistoryReadAction();
        addAction(mHistoryReadAction);
        addAction(new RefreshAction<>());
        // The edit action is always registered when a manager exists, whether or not editing is
        // supported.
        mEditDictationManager.ifPresent(manager -> addAction(manager.getEditDictationAction()));
    }

    @Override
    public JPopupMenu buildRightClickPopupMenu(TableActionContext<WorklistOrder, TodoPanelInterface> actionContext) {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(mHistoryReadAction);
        popupMenu.addSeparator();
        // Support is checked each time the menu is built, so the edit item appears only while the
        // manager reports that editing is supported.
        mEditDictationManager.ifPresent(manager -> {
            if (manager.isEditDictationSupported()) {
                popupMenu.add(manager.getEditDictationAction());
            }
        });
        constructPrioritySubMenu(actionContext, popupMenu);
        // updateActions runs on every registered action each time a menu is built, after the
        // priority submenu has been added.
        updateActions(getAllActions());
        return popupMenu;
    }

    @Override
    public Action getDoubleClickAction() {
        return mHistoryReadAction;
    }
}
