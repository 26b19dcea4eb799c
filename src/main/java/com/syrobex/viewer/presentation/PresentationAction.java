package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

/**
 * An action that can be applied while presentations are applied to a SeriesView.
 */
public interface PresentationAction {

	/**
	 * Apply this action to the given series view.
	 */
	void apply(SeriesView view) throws Exception;

	/**
	 * Reverse the changes made by this action on the given series view.
	 */
	void unapply(SeriesView view) throws Exception;
}
