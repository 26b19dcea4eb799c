/*
 * Declares the resize callback, plus an identity used to tell updaters apart; by default all
 * instances of one class share the same id.
 */
package com.syrobex.lib.guiutilities.resolutionmanager;

import javax.swing.JComponent;

/**
 * Resizes a managed component for the scale factor of the screen it is shown on.
 */
public interface ResolutionManagerComponentUpdater<T extends JComponent> {

	void updateComponent(T component, ScaleFactor scaleFactor);

	/**
	 * Updaters with equal ids are one updater: a component gets the container listener of only one of them.
	 */
	default Object getUpdaterId() {
		return getClass();
	}
}
