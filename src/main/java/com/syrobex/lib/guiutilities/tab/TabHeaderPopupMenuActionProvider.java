package com.syrobex.lib.guiutilities.tab;

import javax.swing.Action;

/**
 * An interface that may be implemented by Components that want to add an custom {@link Action} to the popup menu of the
 * tab header.
 */
public interface TabHeaderPopupMenuActionProvider {

	/**
	 * Returns the action to add to the popup menu of this component's tab header.
	 */
	Action getPopupMenuAction();
}
