/*
 * Reacts to image view change events for one frame. When the changed view belongs to that frame's
 * own attached viewing area and shows a series, it installs the host's title formatter for that
 * series and points the image reader serializer and the cache updater at the view's dataset.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageReaderSerializer;
import Viewer.Load.CacheAndDatabaseUpdater;
import Viewer.StudyInfo.Series;

import java.util.EventObject;

final class ImageViewSelectionListener
implements EventListener {
    final ViewingFrame frame;

    ImageViewSelectionListener(ViewingFrame frame) {
        this.frame = frame;
    }

    public void handleViewEvent(ImageViewChangeEvent imageViewEvent) {
        ImageView targetView = imageViewEvent.getImageView();
        SeriesView source = targetView.getViewingArea();
        // Detached series views and views from another frame's viewing area are ignored, so only
        // this frame's own grid drives its title.
        if (source.isDetached()) {
            return;
        }
        if (source.getViewingArea() != this.frame.getViewingArea()) {
            return;
        }
        Series series = source.getSeriesInfo();
        if (series != null) {
            this.frame.setTitleFormatter(this.frame.host.getSeriesWindow(series));
            ImageReaderSerializer.getInstance().setStudyInfo(targetView.getDataset().getSeriesKey());
            CacheAndDatabaseUpdater.getInstance().onStudyChanged(targetView.getDataset());
        }
    }

    @Override
    public void eventReceived(EventObject e) {
        this.handleViewEvent((ImageViewChangeEvent)e);
    }
}
