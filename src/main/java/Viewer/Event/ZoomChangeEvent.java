/*
 * Reports a new zoom value for a series view.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.EventObject;

public class ZoomChangeEvent extends EventObject {

    private final double zoom;

    public ZoomChangeEvent(final SeriesView source, final double zoom) {
        super(source);
        this.zoom = zoom;
    }

    public SeriesView getViewingArea() {
        return (SeriesView)getSource();
    }

    /**
     * Read through the view at call time, so it gives the view's current dataset, not the one it
     * had when the event was fired.
     */
    public ImageDataset getDataset() {
        return getViewingArea().getDataset();
    }

    public double getZoom() {
        return zoom;
    }

}
