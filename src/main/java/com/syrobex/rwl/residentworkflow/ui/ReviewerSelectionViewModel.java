/*
 * Lets the reviewer selection be switched on or off as a whole.
 */
package com.syrobex.rwl.residentworkflow.ui;

public interface ReviewerSelectionViewModel {

	void setEnabled(boolean enabled);
}
