package com.syrobex.lib.desktoputilities.table;

/**
 * What a table's actions ask of the panel that shows the table.
 */
public interface TableCallback {

	/**
	 * Searches again and shows the new results.
	 */
	void refreshResults();
}
