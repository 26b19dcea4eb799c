package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Imaging.Dataset.ImageDataset;

import java.util.EventObject;

/**
 * Session listener that repaints the series view when a StringListEvent names this dataset's
 * series.
 */
final class ViewingAreaController$1 implements EventListener {
    final ImageDataset dataset;
    final SeriesView seriesView;

    ViewingAreaController$1(ImageDataset dataset, SeriesView seriesView) {
        this.dataset = dataset;
        this.seriesView = seriesView;
    }

    @Override
    public void eventReceived(EventObject event) {
        // The listener receives plain EventObjects, so other event types are ignored here.
        if (event instanceof Viewer.Event.StringListEvent) {
            final Viewer.Event.StringListEvent e = (Viewer.Event.StringListEvent) event;

            String uid = this.dataset.getSeriesHeader().getSeriesInstanceUid();
            // Calling equals on the header UID means a null UID in the event simply doesn't match.
            if (uid.equals(e.getSeriesInstanceUid())) {
                this.seriesView.repaint();
            }
        }
    }
}
