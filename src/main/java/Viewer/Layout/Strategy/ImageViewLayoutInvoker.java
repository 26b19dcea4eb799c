/*
 * Wraps an image-view grid change, with whether to show the key image, as a StrategyInvoker so the
 * dispatcher can offer it to each strategy in turn.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Grid;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

class ImageViewLayoutInvoker implements StrategyInvoker {
    final Grid grid;
    final boolean visible;
    final LayoutStrategyDispatcher dispatcher;

    ImageViewLayoutInvoker(LayoutStrategyDispatcher layoutStrategyDispatcher, Grid grid, boolean visible) {
        this.dispatcher = layoutStrategyDispatcher;
        this.grid = grid;
        this.visible = visible;
    }

    @Override
    public LayoutStrategyResult apply(ViewingAreaLayoutStrategy strategy, SeriesView series) {
        // The visible flag is passed on as showKeyImage.
        return strategy.setImageViewLayout(series, this.grid, this.visible);
    }
}
