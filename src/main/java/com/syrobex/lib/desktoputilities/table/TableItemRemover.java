package com.syrobex.lib.desktoputilities.table;

/**
 * Can be implemented by those interested in receiving calls for table items that 
 * they want to be removed
 */
public interface TableItemRemover<T> {

	/**
	 * Someone is interested in removing the passed item from the table.
	 */
	boolean remove(T item);

}
