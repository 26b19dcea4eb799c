/*
 * Reports a table's selected items, a single selected item, and whether the selection is on its
 * first row.
 */
package com.syrobex.lib.desktoputilities.table;

import java.util.List;

public interface TableSelection <T>{

	List<T> getSelectedItems();
	
	T getSelectedItem();
	
	boolean isSelectionOnFirstRow();
	
}
