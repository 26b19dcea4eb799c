/*
 * Declares what a table's behavior provides: actions by id, all actions, a right-click menu for a
 * given context, and the double-click and refresh actions.
 */
package com.syrobex.lib.desktoputilities.table;

import java.util.Set;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public interface TableBehavior<T, W extends TableCallback> {
	
	TableAction<T, W> getAction(String id);
	
	Set<TableAction<T, W>> getAllActions();
	
	JPopupMenu buildRightClickPopupMenu(TableActionContext<T, W> context);

	Action getDoubleClickAction();

	Action getRefreshAction();
}
