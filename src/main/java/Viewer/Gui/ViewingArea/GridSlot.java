/*
 * Ties one grid cell to the shared SeriesViewHistory: a view is checked out while its element sits
 * in the slot, checked back in by reset, and removed for good by close or dispose. setElementState
 * always resets first, so a slot never keeps two views checked out. acceptDrop fills in a view
 * only for an element that lacks one.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyMatcher;

/**
 * One cell of the virtual monitors. It holds the element the cell shows and keeps the element's
 * series view checked out of the shared history while it is shown, so views are reused rather than
 * rebuilt when a series moves between cells.
 */
public class GridSlot implements ViewingAreaObserver {

    private final SeriesViewHistory history;
    /**
     * Null while the slot is empty; getSeries returns it as it is.
     */
    private ViewingGridElementState element = null;

    public GridSlot(SeriesViewHistory history) {
        this.history = history;
    }

    /**
     * The previous element is released first. A view that another cell has checked out is not
     * taken over: the element is then left without a view until the slot builds one.
     */
    @Override
    public void setElementState(ViewingGridElementState newElement) {
        reset();
        element = newElement;
        if (element != null && element.getSeriesView() != null
                && history.checkOutSeriesView(element.getSeriesView()) == null) {
            // Dropping the view reference leaves the element viewless, so a later acceptDrop gives
            // it a view of its own.
            element.createLayoutFromSeriesView(null);
        }
    }

    /**
     * Checks the view back into the history, where another cell showing the same series can take
     * it, and leaves the slot empty.
     */
    @Override
    public void reset() {
        if (element != null && element.getSeriesView() != null) {
            history.checkInSeriesView(element.getSeriesView());
        }
        element = null;
    }

    /**
     * Leaves the slot empty and disposes its view, which is not reused.
     */
    @Override
    public void close() {
        if (element != null && element.getSeriesView() != null) {
            history.removeSeriesView(element.getSeriesView());
        }
        element = null;
    }

    @Override
    public void dispose() {
        close();
    }

    /**
     * Shows the series in this cell: an empty slot gets an element for it, and an element without
     * a view gets one, taken from the history when a free view of the series is there, or built by
     * the factory. Returns false when the element already has a view.
     */
    @Override
    public boolean acceptDrop(int index, ImageDataset selectedSeries, SeriesElementFactory factory) {
        if (element == null) {
            // The new element has no view yet, so the check below falls through to finding or
            // building one.
            element = ViewingGridElementState.createForDatasetOrKeyImage(
                    selectedSeries, new SeriesViewDescription(), StudyMatcher.CURRENT_ORDER);
        }
        if (element.getSeriesView() != null) {
            return false;
        }
        SeriesView view = history.checkOutAvailable(selectedSeries.getSeriesKey());
        if (view == null) {
            // The shared default dataset is compared by identity and gets an empty element instead
            // of a series element.
            view = (selectedSeries == DatasetDefaults.getInstance())
                    ? factory.createEmptyElement(index)
                    : factory.createElement(index, selectedSeries);
            // A newly built view is registered, so later check-ins, checkouts and removals can
            // find it.
            history.addSeriesView(view, true);
        }
        element.createLayoutFromSeriesView(view);
        return true;
    }

    @Override
    public ViewingGridElementState getSeries() {
        return element;
    }

    @Override
    public String toString() {
        return "GridSlot " + element;
    }
}
