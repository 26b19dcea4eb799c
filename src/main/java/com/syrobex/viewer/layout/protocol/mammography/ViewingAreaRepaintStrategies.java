/*
 * Two repaint strategies for the views: one repaints each view's series view separately, and the
 * other repaints the whole viewing area panel once. The per-view strategy keeps the iterable and
 * walks it anew on each repaint.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.ViewingArea;

public class ViewingAreaRepaintStrategies {

	interface ViewingAreaRepaintStrategy {
		void repaint();
	}

	static ViewingAreaRepaintStrategy createRepaintIndividuallyStrategy(final Iterable<OptimizableView> views) {
		return new ViewingAreaRepaintStrategy() {

			@Override
			public void repaint() {
				for (OptimizableView view : views) {
					view.getSeriesView().repaint();
				}
			}
		};
	}

	static ViewingAreaRepaintStrategy createRepaintTogetherStrategy(final ViewingArea viewingArea) {
		return new ViewingAreaRepaintStrategy() {

			@Override
			public void repaint() {
				viewingArea.repaintPanel();
			}
		};
	}
}
