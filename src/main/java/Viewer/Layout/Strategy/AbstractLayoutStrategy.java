/*
 * Base for layout strategies that take part in only some operations: each of its six layout
 * operations answers UNHANDLED, so the dispatcher moves on to the next strategy and finally to the
 * default one, while removed and reset do nothing. A subclass overrides just the operations it
 * wants to claim.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * Subclasses inherit UNHANDLED for any operation they leave alone; returning HANDLED from an
 * override stops the dispatcher from asking later strategies.
 */
public abstract class AbstractLayoutStrategy implements ViewingAreaLayoutStrategy {
    @Override
    public LayoutStrategyResult toggleZoomLayout(SeriesView seriesView) {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult navigate(SeriesView series, LayoutNavigation operation) {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult setMonitorLayout(SeriesView seriesView, Grid grid) {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult putSeriesAtLocation(Series newSeries, int monitorIndex, 
            PersistentImageId initialImageId, int seriesViewIndex, SeriesViewDescription description,
            ViewingGridElementContext context) {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult swapSeriesViews(SeriesView series1, SeriesView series2) {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult setImageViewLayout(SeriesView seriesView, Grid grid, boolean showKeyImage) {
        return LayoutStrategyResult.UNHANDLED;
    }    
    
    @Override
    public void removed() {
        // default implementation is do nothing
    }
    
    @Override
    public void reset() {
        // default implementation is do nothing
    }
}
