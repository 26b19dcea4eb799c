/*
 * Base class for table actions. The constructor stores the id as the action's ACTION_COMMAND_KEY
 * value, which getId reads back and AbstractTableBehavior uses as its map key.
 */
package com.syrobex.lib.desktoputilities.table;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class TableAction<T, W extends TableCallback> extends AbstractAction {

	public TableAction(String id) {
		putValue(Action.ACTION_COMMAND_KEY, id);
	}

	public String getId() {
		return (String) getValue(ACTION_COMMAND_KEY);
	}

	public abstract void setContext(TableActionContext<T, W> context);
	
	// Should update state immediately, synchronously.
	public abstract void updateState();
}
