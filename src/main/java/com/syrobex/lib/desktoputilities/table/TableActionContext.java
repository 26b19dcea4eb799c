/*
 * Gives an action the current selection, the table callback and a parent component for dialogs.
 */
package com.syrobex.lib.desktoputilities.table;

import javax.swing.JComponent;

public interface TableActionContext<T, W extends TableCallback> {

	TableSelection<T> getTableSelection();
	
	W getTableCallback();
	
	JComponent getComponentToUseAsDialogParent();

}
