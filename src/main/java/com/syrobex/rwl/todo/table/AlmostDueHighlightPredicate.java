/*
 * Highlights the due-in cell of a row only when that row's due-in value reports that it is almost
 * overdue.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.rwl.util.DueInObject;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

final class AlmostDueHighlightPredicate implements HighlightPredicate {
	final int dueInColumnIndex;

	AlmostDueHighlightPredicate(int dueInColumnIndex) {
		this.dueInColumnIndex = dueInColumnIndex;
	}

	@Override
	public boolean isHighlighted(Component component, ComponentAdapter adapter) {
		// The rendered column is mapped to its model index, so the check still matches after the
		// user reorders columns. A row with no due-in value is never highlighted.
		int modelIndex = adapter.viewToModel(adapter.column);
		DueInObject dueIn = (DueInObject) adapter.getValue(dueInColumnIndex);
		if (dueIn == null) {
			return false;
		}
		if (modelIndex == dueInColumnIndex && dueIn.isAlmostOverdue()) {
			return true;
		} else {
			return false;
		}
	}
}
