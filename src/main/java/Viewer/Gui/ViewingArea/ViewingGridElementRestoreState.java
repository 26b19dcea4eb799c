package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDatasetBase;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.worklist.integration.OrderId;

/**
 * Keeps a copy of a grid element together with the series view it was showing, so both can be restored.
 */
public class ViewingGridElementRestoreState implements ViewingAreaMarker {

    /** Copy of the element to restore */
    private final ViewingGridElementState element;
    /** The series view of the element at the time this state was taken */
    private final SeriesView seriesView;
    /**
     * Decides on restore whether the saved series view may be handed back (it may not while
     * checked out).
     */
    private final SeriesViewHistory policy;

    public ViewingGridElementRestoreState(
            ViewingGridElementState elementToStore,
            final SeriesViewHistory policy) {
        this.policy = policy;
        // Stored as a copy, so later changes to elementToStore's properties or order id do not
        // alter what is restored.
        this.element = new ViewingGridElementState(elementToStore);
        this.seriesView = elementToStore.getSeriesView();
    }

    /**
     * Each call updates the same stored element and returns that one object. Its series view
     * reflects only the most recent check.
     */
    public ViewingGridElementState getRestoredElement() {
        /* Set the {@code SeriesView} object directly into the restored element */
        if (seriesView != null && !policy.isCheckedOut(seriesView)) {
            element.createLayoutFromSeriesView(seriesView);
        } else {
            /* Otherwise the restored element is left without a {@code SeriesView}. */
            element.createLayoutFromSeriesView((SeriesView) null);
        }
        return element;
    }


    /**
     * Equality and hash depend only on the saved series view, compared by identity. States with
     * different elements but the same view are equal, and all states without a view are equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((seriesView == null) ? 0 : seriesView.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ViewingGridElementRestoreState other = (ViewingGridElementRestoreState) obj;
        if (seriesView != other.seriesView)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ViewingGridElementRestoreState [viewingGridElement=" + element + ", seriesView=" + seriesView + "]";
    }

    /**
     * The dataset is an ImageDatasetBase, which always passes the kind check in
     * createForDatasetOrKeyImage.
     */
    public static ViewingAreaMarker createFromDataset(ImageDatasetBase dataaset, SeriesViewDescription layout, OrderId orderId,
                                                      SeriesViewHistory policy) {
        return createFromElement(ViewingGridElementState.createForDatasetOrKeyImage(dataaset, layout, orderId), policy);
    }

    public static ViewingAreaMarker createFromElement(ViewingGridElementState element, SeriesViewHistory policy) {
        return new ViewingGridElementRestoreState(element, policy);
    }
}
