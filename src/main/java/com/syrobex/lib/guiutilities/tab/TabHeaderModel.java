/*
 * A title plus listeners, each told through modelChanged with no detail of what changed.
 */
package com.syrobex.lib.guiutilities.tab;

/**
 * What a tab header shows; its listeners hear of each change.
 */
public interface TabHeaderModel {

	/**
	 * Told when the model of a tab header changed.
	 */
	interface TabHeaderModelListener {
		void modelChanged();
	}

	void addModelListener(TabHeaderModelListener listener);

	String getTitle();
}
