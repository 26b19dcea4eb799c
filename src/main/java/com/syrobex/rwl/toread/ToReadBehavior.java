/*
 * Configures the actions of the to-read table and builds its right-click menu. The dictate
 * privilege decides the default action, which is also the double-click action. With the privilege,
 * the read action is the default and a separate view-only action is offered. Without it, view-only
 * becomes the default and takes the read action's accelerator key, so the same shortcut opens the
 * order for viewing. The demote action is optional: it is added to the actions and the menu only
 * when the manager supplies one.
 */
package com.syrobex.rwl.toread;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.demotefromready.DemoteFromReadyManager;
import com.syrobex.rwl.reservation.ReservationActions;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;
import com.syrobex.rwl.todo.table.actions.ToReadReadAction.ToReadReadActionBuilder;
import com.syrobex.rwl.todo.table.actions.ViewOnlyAction;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ToReadBehavior extends TodoPanelBehavior {

    private final ReservationActions mReservationActions;
    private final ReadOrderAction mDefaultAction;
    private final ViewOnlyAction mViewOnlyAction;
    private final boolean mUserHasDictatePrivilege;
    private final DemoteFromReadyManager mDemoteFromReadyManager;

    public ToReadBehavior(
            ReservationActions reservationActions, ToReadReadActionBuilder readActionBuilder,
            boolean userHasDictatePrivilege, DemoteFromReadyManager demoteFromReadyManager) {

        mUserHasDictatePrivilege = userHasDictatePrivilege;
        // This field is not null-checked, but the constructor calls it below, so a null manager
        // throws during construction.
        mDemoteFromReadyManager = demoteFromReadyManager;
        mReservationActions = Preconditions.checkNotNull(reservationActions);
        mViewOnlyAction = new ViewOnlyAction();
        // The read action is built even without the privilege, because its accelerator key is
        // copied to the view-only action.
        ReadOrderAction readAction = readActionBuilder.build();
        if (userHasDictatePrivilege) {
            mDefaultAction = readAction;
            addAction(mViewOnlyAction);
        } else {
            mDefaultAction = mViewOnlyAction;
            mViewOnlyAction.putValue(Action.ACCELERATOR_KEY, readAction.getValue(Action.ACCELERATOR_KEY));
        }
        // The default action is registered in both branches; view-only is added separately only
        // when it is not already the default, so it is never registered twice.
        addAction(mDefaultAction);
        addAction(new RefreshAction<>());
        addActions(mReservationActions.getAllActions());
        mDemoteFromReadyManager.getRightClickReadAction().ifPresent(action -> {
            addAction(action);
        });
    }

    @Override
    public JPopupMenu buildRightClickPopupMenu(TableActionContext<WorklistOrder, TodoPanelInterface> context) {
        final JPopupMenu menu = new JPopupMenu();
        // Menu order: the default action, then view-only if the user has the privilege, then a
        // separator, the reservation section, the priority submenu, and finally the optional
        // demote action after its own separator.
        menu.add(mDefaultAction);
        if (mUserHasDictatePrivilege) {
            menu.add(mViewOnlyAction);
        }
        menu.addSeparator();
        mReservationActions.addReservationSection(context, menu);
        constructPrioritySubMenu(context, menu);
        mDemoteFromReadyManager.getRightClickReadAction().ifPresent(action -> {
            menu.addSeparator();
            menu.add(action);
        });
        // This runs each time a menu is built and covers every registered action, not only those
        // placed in this menu.
        updateActions(getAllActions());

        return menu;
    }

    @Override
    public Action getDoubleClickAction() {
        return mDefaultAction;
    }

    public OrderClosingTabListener getOrderClosingTabListener() {
        // ViewOnlyAction is stored in the ReadOrderAction field, so it is a ReadOrderAction. The
        // listener therefore comes from whichever default action was chosen.
        return mDefaultAction.createTabShiftFocusListener();
    }
}
