/*
 * Read access to the table's current selection, as one item or as a list.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;

import java.util.List;

public interface ToSignSelection {
	SigningItem getSelectedItem();
	List<SigningItem> getSelectedItems();
}
