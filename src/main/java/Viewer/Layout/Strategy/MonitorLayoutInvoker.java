/*
 * Wraps a monitor grid change as a StrategyInvoker so the dispatcher can offer it to each strategy
 * in turn, with the series view passed through unchanged.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Grid;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

class MonitorLayoutInvoker implements StrategyInvoker {
    final Grid grid;
    final LayoutStrategyDispatcher dispatcher;

    MonitorLayoutInvoker(LayoutStrategyDispatcher layoutStrategyDispatcher, Grid grid) {
        this.dispatcher = layoutStrategyDispatcher;
        this.grid = grid;
    }

    @Override
    public LayoutStrategyResult apply(ViewingAreaLayoutStrategy strategy, SeriesView series) {
        return strategy.setMonitorLayout(series, this.grid);
    }
}
