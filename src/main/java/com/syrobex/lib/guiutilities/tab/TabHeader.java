/*
 * Contract for a tab's header component and its model; collapseToMinimumSize and
 * expandToPreferredSize come as a pair, to shrink a header and later restore it.
 */
package com.syrobex.lib.guiutilities.tab;

import javax.swing.JComponent;

/**
 * The component shown as the header of a tab, which can shrink to its minimum when the tabs do
 * not all fit.
 */
public interface TabHeader {

	/**
	 * Client property under which a panel wrapping a header holds the header.
	 */
	String TAB_HEADER_PROPERTY_KEY = "TabHeader";

	JComponent getComponent();

	TabHeaderModel getModel();

	void collapseToMinimumSize();

	void expandToPreferredSize();
}
