/*
 * One layout operation with its arguments bound, applied by the dispatcher to each strategy in
 * turn.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

interface StrategyInvoker {
    LayoutStrategyResult apply(ViewingAreaLayoutStrategy strategy, SeriesView series);
}
