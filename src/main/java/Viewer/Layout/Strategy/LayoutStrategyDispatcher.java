/*
 * Routes layout operations through a priority list of strategies, most recently added first,
 * ending with a DefaultLayoutStrategy that is asked whenever no added strategy handles the
 * operation. Navigation, grid and zoom calls are wrapped in invoker objects and pass through one
 * loop; swap and series placement have their own loops with the same rules. Each result decides
 * whether the search stops and whether the strategy leaves the list, and reset clears all added
 * strategies and the default strategy's state.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.Series;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.util.LinkedList;
import java.util.Objects;

public class LayoutStrategyDispatcher {

    private final ViewingFrame viewingFrame;
    private final ViewingAreaLayoutStrategy defaultStrategy;

    public LayoutStrategyDispatcher(ViewingFrame viewingFrame) {
        this.viewingFrame = Objects.requireNonNull(viewingFrame);
        defaultStrategy = new DefaultLayoutStrategy(viewingFrame);
    }
    
    /**
     * Ordered by priority, first entry asked first; the default strategy is held apart in its own
     * field.
     */
    private final LinkedList<ViewingAreaLayoutStrategy> strategies = new LinkedList<ViewingAreaLayoutStrategy>();

    public void addStrategy(ViewingAreaLayoutStrategy layoutStrategy) {
        // Adding to the front gives the newest strategy top priority: after adding A then B,
        // operations go to B, then A, then the default.
        strategies.addFirst(layoutStrategy);
    }

    public void removeStrategy(ViewingAreaLayoutStrategy layoutStrategy) {
        // removed() is called only when the strategy was actually in the list, so removing it
        // twice cleans it up once.
        if (strategies.remove(layoutStrategy)) {
            layoutStrategy.removed();
        }
    }

    public void navigate(SeriesView series, LayoutNavigation operation) {
        dispatch(new NavigateInvoker(this, operation), series);
    }

    public void setImageViewLayout(SeriesView series, Grid grid, final boolean showKeyImage) {
        dispatch(new ImageViewLayoutInvoker(this, grid, showKeyImage), series);
    }

    public void setMonitorLayout(SeriesView series, Grid grid) {
        dispatch(new MonitorLayoutInvoker(this, grid), series);
    }
    
    public void toggleZoomLayout(SeriesView seriesView) {
        dispatch(new ZoomToggleInvoker(this), seriesView);
    }

    public void swapSeriesViews(SeriesView series1, SeriesView series2) {
        // Iterates over a copy because dispatchResult may remove entries from strategies during
        // the loop, which would break iteration over the live list.
        for (ViewingAreaLayoutStrategy strategy : Lists.newLinkedList(this.strategies)) {
            final LayoutStrategyResult result = strategy.swapSeriesViews(series1, series2);
            if (this.dispatchResult(strategy, result)) {
                return;
            }
        }

        this.defaultStrategy.swapSeriesViews(series1, series2);
    }

    public void putSeriesAtLocation(int seriesViewIndex, 
            Series newSeries, int monitorIndex, PersistentImageId initialImageId, 
            SeriesViewDescription description, ViewingGridElementContext context) {
        
        // Registration happens before any strategy sees the series, whichever one ends up placing
        // it.
        ImageDatasets.registerSeries(newSeries.getSeriesInstanceUid(), monitorIndex, initialImageId);
        
        for (ViewingAreaLayoutStrategy strategy : Lists.newLinkedList(this.strategies)) {
            final LayoutStrategyResult result = strategy.putSeriesAtLocation(newSeries, monitorIndex, initialImageId, seriesViewIndex, description, context);
            if (this.dispatchResult(strategy, result)) {
                return;
            }
        }

        this.defaultStrategy.putSeriesAtLocation(newSeries, monitorIndex, initialImageId, seriesViewIndex,
            description, context);
    }

    public void openSeries(int i, SeriesKey seriesKey, ViewingGridElementContext viewingGridElementContext) {
        openSeriesWithLayout(i, seriesKey, null, viewingGridElementContext);
    }

    public void openSeriesWithLayout(
            int seriesViewIndex, SeriesKey seriesKey,
            SeriesViewDescription description,
            ViewingGridElementContext context) {
        
        // Looks in the viewer session first; a series not yet there is fetched from the session's
        // series set, added to the viewer session and only then has its view reference released.
        Series series = viewingFrame.getViewerSession().findSeries(seriesKey.getSeriesUid());
        if (series == null) {
            series = viewingFrame.getSession().getSeriesSet().getSeries(seriesKey.getSeriesUid());
            viewingFrame.getViewerSession().addSeries(series);
            series.releaseViewReference();
        }

        this.putSeriesAtLocation(seriesViewIndex, series, seriesKey.getSeriesNumber(), PersistentImageId.NOT_USED,
                description, context);
    }
    
    public void reset() {
        // Each added strategy is reset and then removed through removeStrategy, so it also gets
        // its removed() callback; the copy keeps the removals from disturbing the loop.
        for (ViewingAreaLayoutStrategy strategy : Lists.newLinkedList(strategies)) {
            strategy.reset();
            removeStrategy(strategy);
        }
            
        strategies.clear();
        defaultStrategy.reset();
    }

    private boolean dispatchResult(ViewingAreaLayoutStrategy layoutStrategy, LayoutStrategyResult result) {
        // HANDLED stops the search; the *_REMOVE results drop the strategy from the list whether
        // or not the search goes on; UNHANDLED and any other value let the next strategy try.
        switch (result) {
            case HANDLED:
                return true;
            case HANDLED_AND_REMOVE:
                strategies.remove(layoutStrategy);
                return true;
            case UNHANDLED_AND_REMOVE:
                strategies.remove(layoutStrategy);
                return false;
            case UNHANDLED:
                return false;
            default:
                return false;
        }
    }

    private void dispatch(StrategyInvoker invoker, SeriesView series) {
        for (ViewingAreaLayoutStrategy strategy : Lists.newLinkedList(this.strategies)) {
            final LayoutStrategyResult result = invoker.apply(strategy, series);
            if (this.dispatchResult(strategy, result)) {
                return;
            }
        }

        // Fallback when every added strategy declined; the default's own result is not examined.
        invoker.apply(this.defaultStrategy, series);
    }
}
