/*
 * Highlights only cells in the priority column whose value equals the given WorklistPropertyKey.
 */
package com.syrobex.lib.desktoputilities.table;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;

import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

final class PriorityHighlightPredicate implements HighlightPredicate {
	final int priorityColumnIndex;
	final WorklistPropertyKey priorityKey;
	
	PriorityHighlightPredicate(int columnIndex, WorklistPropertyKey key) {
		this.priorityColumnIndex = columnIndex;
		this.priorityKey = key;
	}

	@Override
	public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {		
        // adapter.column is a view index, so it is converted to a model index before comparing.
        // For example, priority in model column 3 shown as view column 0 matches when view column
        // 0 is rendered.
        if (adapter.viewToModel(adapter.column) == priorityColumnIndex) {                
            // Calling equals on the key means a null cell value simply yields false.
            return priorityKey.equals(adapter.getValue(priorityColumnIndex));
        }
        return false;
	}
}
