package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * Basic layout operations that may be performed on the viewing area.
 */
public interface ViewingAreaLayoutStrategy {

    /**
     * Sets the monitor layout to the specified grid.
     * 
     * @return the result of this operation
     */
    LayoutStrategyResult setMonitorLayout(SeriesView seriesView, Grid grid);

    /**
     * Swaps the specified SeriesViews.
     * 
     * @return the result of this operation
     */
    LayoutStrategyResult swapSeriesViews(SeriesView series1, SeriesView series2);

    /**
     * Adds a series at the specified index.
     * 
     * @return the result of this operation, telling whether the strategy placed the series
     */
    LayoutStrategyResult putSeriesAtLocation(Series newSeries, int monitorIndex, PersistentImageId initialImageId, int seriesViewIndex, SeriesViewDescription description,
            ViewingGridElementContext context);

    /**
     * Performs a specified navigation operation on the specified input SeriesView.
     * 
     * @return the result of this operation, telling whether navigation was performed
     */
    LayoutStrategyResult navigate(SeriesView series, LayoutNavigation operation);

    /**
     * Toggles the zoom layout for the specified SeriesView.
     * 
     * @return the result of this operation
     */
    LayoutStrategyResult toggleZoomLayout(SeriesView seriesView);

    /**
     * Applies the grid inside the given SeriesView only, passing showKeyImage through as is.
     * Returns the result of this operation.
     */
    LayoutStrategyResult setImageViewLayout(SeriesView seriesView, Grid grid, boolean showKeyImage);
    
    /**
     * Perform any housekeeping necessary when a viewer layout is being reset to default.
     */
    void reset();
    
    /**
     * Called after this strategy has been removed from the dispatcher, to perform some cleanup.
     */
    void removed();

    /**
     * Represents a navigation operation to be taken on the SeriesView objects in the viewing area.
     */
    enum LayoutNavigation {
        /**
         * In the default strategy, steps back one page of images, unless the current image view is
         * empty.
         */
        UP,
        
        /**
         * In the default strategy, steps forward one page of images, unless the current image view
         * is empty.
         */
        DOWN,
        
        /**
         * Move left.
         */
        LEFT,
        
        /**
         * Move right.
         */
        RIGHT,
        
        /**
         * Move previous study.
         */
        PAGE_UP,
        
        /**
         * Move next study.
         */
        PAGE_DOWN,
        
        /**
         * Move to first slice.
         */
        HOME,
        
        /**
         * Move to last slice.
         */
        END,
        
        /**
         * The default strategy reports this and PREVIOUS_PRIOR as handled without doing anything.
         */
        NEXT_PRIOR,
        
        PREVIOUS_PRIOR
    }

    /**
     * What a strategy did with an operation. A handled operation is not passed on to the next
     * strategy; the *_REMOVE results also take the strategy out of the dispatcher.
     */
    enum LayoutStrategyResult {
        HANDLED,

        HANDLED_AND_REMOVE,

        UNHANDLED,

        UNHANDLED_AND_REMOVE
    }

}
