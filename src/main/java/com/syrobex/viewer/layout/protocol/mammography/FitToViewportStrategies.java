/*
 * Supplies four ways to fit series views to their viewports, each returned as a
 * FitToViewportStrategy closure over the viewing area, navigator or zoom given at creation.
 * Callers pick a strategy and hand it the optimizable views. Three strategies unwrap each view to
 * its SeriesView and delegate to FitToViewportUtilities, while the substep strategy ignores the
 * views and refreshes the navigator.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.syrobex.viewer.layout.protocol.FitToViewportUtilities;
import com.syrobex.viewer.layout.protocol.SubstepNavigator;

class FitToViewportStrategies {

	/** Fit each view to its viewport individually. */
	static FitToViewportStrategy createFitIndividuallyStrategy(final ViewingArea viewingArea) {
		return new FitToViewportStrategy() {

			@Override
			public void fitToViewport(Iterable<OptimizableView> views) {
				// Makes one call per view with a single-element list, so each view is fitted on
				// its own zoom.
				for (OptimizableView optimizableView : views) {
					FitToViewportUtilities.doFitToViewport(viewingArea,
							ImmutableList.of(optimizableView.getSeriesView()));
				}
			}

		};
	}

	/**
	 * Shared stateless mapping that the group strategies use to unwrap views.
	 */
	static final Function<OptimizableView, SeriesView> VIEW_TO_SERIES_VIEW = new Function<OptimizableView, SeriesView>() {
		@Override
		public SeriesView apply(OptimizableView input) {
			return input.getSeriesView();
		}
	};

	/** Fit all the views as a group (on the same zoom level) to fit all the views */
	static FitToViewportStrategy createFitTogetherStrategy(final ViewingArea viewingArea) {
		return new FitToViewportStrategy() {

			@Override
			public void fitToViewport(Iterable<OptimizableView> views) {
				// Iterables.transform is a lazy view; ImmutableList.copyOf reads it once and
				// throws if any view yields a null SeriesView.
				Iterable<SeriesView> seriesViews = Iterables.transform(views, VIEW_TO_SERIES_VIEW);
				FitToViewportUtilities.doFitToViewport(viewingArea, ImmutableList.copyOf(seriesViews));
			}

		};
	}

	/** Use the SubstepNavigator to refresh the viewports. */
	static FitToViewportStrategy createSubstepFitStrategy(final SubstepNavigator navigator) {
		return new FitToViewportStrategy() {

			@Override
			public void fitToViewport(Iterable<OptimizableView> views) {
				// The views argument is unused here; the navigator decides what to refresh.
				navigator.refresh();
			}
		};
	}

	/** Apply the given zoom value to the views. */
	static FitToViewportStrategy createFitTogetherStrategyWithZoom(final ViewingArea viewingArea,
																   final double worldZoom) {
		return new FitToViewportStrategy() {

			@Override
			public void fitToViewport(Iterable<OptimizableView> views) {
				// Applies the same fixed worldZoom to every view instead of computing a fit.
				Iterable<SeriesView> seriesViews = Iterables.transform(views, VIEW_TO_SERIES_VIEW);
				FitToViewportUtilities.applyZoom(worldZoom, viewingArea, ImmutableList.copyOf(seriesViews));
			}

		};
	}

	static interface FitToViewportStrategy {
		void fitToViewport(Iterable<OptimizableView> views);
	}
}
