/*
 * Highlights rows whose order WorklistOrderUtils judges unable to be dictated, given the local
 * order state and the current user.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

final class NonDictatableHighlightPredicate implements HighlightPredicate {
	final LocalOrderStateTracker localStateTracker;
	final String currentUsername;

	NonDictatableHighlightPredicate(LocalOrderStateTracker localStateTracker, String currentUsername) {
		this.localStateTracker = localStateTracker;
		this.currentUsername = currentUsername;
	}

	@Override
	public boolean isHighlighted(Component component, ComponentAdapter adapter) {
		// adapter.row is a view index, so it is converted to a model index before the order is
		// looked up. Without that, the wrong order would be checked once the table is sorted or
		// filtered.
		TodoTable table = (TodoTable) adapter.getComponent();
		WorklistOrder order = table.getModel().getWorklistOrder(table.convertRowIndexToModel(adapter.row));
		return !WorklistOrderUtils.couldBeDictatable(order, localStateTracker, currentUsername);
	}
}
