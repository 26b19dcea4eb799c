/*
 * Carries one navigation direction as a StrategyInvoker, so the same direction is offered to each
 * strategy and then to the default one.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

class NavigateInvoker implements StrategyInvoker {
    final LayoutStrategyDispatcher dispatcher;
    final LayoutNavigation navigation;

    NavigateInvoker(LayoutStrategyDispatcher outer, LayoutNavigation navigation) {
        this.dispatcher = outer;
        this.navigation = navigation;
    }

    @Override
    public LayoutStrategyResult apply(ViewingAreaLayoutStrategy strategy, SeriesView series) {
        // The same navigation value is reused for every strategy tried.
        return strategy.navigate(series, this.navigation);
    }
}
