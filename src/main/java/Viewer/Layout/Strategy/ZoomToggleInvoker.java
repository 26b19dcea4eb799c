/*
 * Wraps the zoom toggle as a StrategyInvoker; it holds no arguments, so only the series view
 * passed to apply decides what is toggled.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

class ZoomToggleInvoker implements StrategyInvoker {
    final LayoutStrategyDispatcher dispatcher;

    ZoomToggleInvoker(LayoutStrategyDispatcher layoutStrategyDispatcher) {
        this.dispatcher = layoutStrategyDispatcher;
    }

    @Override
    public LayoutStrategyResult apply(ViewingAreaLayoutStrategy strategy, SeriesView series) {
        return strategy.toggleZoomLayout(series);
    }
}
