/*
 * Right-click To Do table action that demotes one selected ready order through the manager. The
 * constructor takes its label and tooltip from the manager. updateState narrows the base
 * enablement to exactly one non-null selected order that passes the manager's full criteria.
 * actionPerformed re-checks the selection, stops if the manager reports right-click limitations,
 * then asks the manager to act and refresh the table afterwards.
 */
package com.syrobex.rwl.demotefromready;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;

/**
 * This class handles the right-click action for a To Do table row.
 */
public class DemoteFromReadyReadAction extends ReadOrderAction {

	private static final String ID = DemoteFromReadyReadAction.class.getSimpleName();

	private final DemoteFromReadyManager mDemoteFromReadyManager;

	public DemoteFromReadyReadAction(DemoteFromReadyManager demoteFromReadyManager) {
		super(ID, null);

		mDemoteFromReadyManager = Objects.requireNonNull(demoteFromReadyManager);

		this.putValue(Action.NAME, mDemoteFromReadyManager.getButtonLabel());
		this.putValue(Action.SHORT_DESCRIPTION, mDemoteFromReadyManager.getTooltip());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<WorklistOrder> selectedOrders = getContext().getTableSelection().getSelectedItems();
		// These checks mirror updateState; failing here means the action ran while it should have
		// been disabled, and an IllegalStateException is thrown.
		Preconditions.checkState(selectedOrders.size() == 1, "Probable programmer error: "
				+ "Expected exactly one selected WorklistOrder, got [" + selectedOrders.size() + "]");
		WorklistOrder selectedOrder = selectedOrders.get(0);
		Preconditions.checkState(selectedOrder != null,
				"Selected WorklistOrder was null. The action " + ID + " should be disabled.");

		DebugUtilities.printTrace("Right-click demote from ready attempted for order [" + selectedOrder.getAccessionNumber()
				+ "]");

		// A false result ends the action here, without calling performRightClickAction.
		if (!mDemoteFromReadyManager.checkForRightClickLimitations(selectedOrder)) {
			return;
		}

		// The callback reloads the table results so the order's new state is shown; when it runs
		// is up to the manager.
		mDemoteFromReadyManager.performRightClickAction(selectedOrder,
				() -> getContext().getTableCallback().refreshResults());
	}

	@Override
	public void updateState() {
		super.updateState();
		// Only narrows the base class decision: a disabled action stays disabled without
		// consulting the manager.
		if (!isEnabled()) {
			return;
		}

		List<WorklistOrder> selectedOrders = getContext().getTableSelection().getSelectedItems();
		if (selectedOrders.size() != 1) {
			setEnabled(false);
			return;
		}

		WorklistOrder selectedOrder = selectedOrders.get(0);
		if (selectedOrder == null) {
			setEnabled(false);
			return;
		}

		setEnabled(mDemoteFromReadyManager.canDemoteBasedOnAllCriteria(selectedOrder));
	}

}
