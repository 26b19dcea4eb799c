/*
 * Abstract base for reviewer dropdown items, passing a name to AbstractComboItem.
 */
package com.syrobex.rwl.residentworkflow.ui;

import com.syrobex.lib.desktoputilities.util.ui.AbstractComboItem;

public abstract class ReviewerComboItem extends AbstractComboItem {

	ReviewerComboItem(String name) {
		super(name);
	}

}
