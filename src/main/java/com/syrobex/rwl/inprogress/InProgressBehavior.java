/*
 * Wires the actions of the in-progress worklist table. The constructor registers a refresh action,
 * one read action and every reservation action. The popup builder puts that same read action
 * first, adds a separator, then appends the reservation section and the priority submenu.
 * Registered actions are updated before the menu is returned. The read action also serves as the
 * double-click action.
 */
package com.syrobex.rwl.inprogress;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.reservation.ReservationActions;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.InProgressReadAction;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Controls behavior of actions performed on the In Progress worklist.
 */
public class InProgressBehavior extends TodoPanelBehavior {
	private final ReservationActions mReservationActions;

	private final InProgressReadAction mInProgressReadAction;

	public InProgressBehavior(ReservationActions reservationActions) {
		mReservationActions = Preconditions.checkNotNull(reservationActions);
		// Kept in a field so that the registered action, the popup entry and the double-click
		// action are one and the same instance.
		mInProgressReadAction = new InProgressReadAction();

		addAction(new RefreshAction<>());
		addAction(mInProgressReadAction);
		addActions(mReservationActions.getAllActions());
	}

	@Override
	public JPopupMenu buildRightClickPopupMenu(TableActionContext<WorklistOrder, TodoPanelInterface> context) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(mInProgressReadAction);
		popupMenu.addSeparator();

		mReservationActions.addReservationSection(context, popupMenu);
		constructPrioritySubMenu(context, popupMenu);

		// Runs after the reservation and priority entries are added, with every action the
		// behavior holds.
		updateActions(getAllActions());

		return popupMenu;
	}

	@Override
	public Action getDoubleClickAction() {
		return mInProgressReadAction;
	}
}
