/*
 * Looks up a series by its instance UID in the frame session's series set and opens it at the
 * stored image index and image id in the frame's current image view, marked as a user action. The
 * finally block gives back the view reference that the lookup took on the series, even when no
 * view exists or opening throws.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.StudyInfo.Series;

import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.event.ActionEvent;

/**
 * Opens one image set of a loaded series in the frame's current view, as a drop on that view
 * would.
 */
public class DisplayDatasetHandler extends BaseActionHandler {
    private final ViewingFrame frame;
    private final String seriesInstanceUid;
    private final int imageIndex;
    private final PersistentImageId imageId;

    public DisplayDatasetHandler(ViewingFrame frame, String seriesInstanceUid, int imageIndex, PersistentImageId imageId) {
        this.frame = frame;
        this.seriesInstanceUid = seriesInstanceUid;
        this.imageIndex = imageIndex;
        this.imageId = imageId;
    }

    /**
     * Does nothing when the series is no longer loaded or the frame has no current view.
     */
    @Override
    public void executeAction(ActionEvent e) {
        // Read before the lookup; a null view skips the opening but still releases the series.
        ImageView targetView = frame.getCurrentImageView();
        Series series = frame.getSession().getSeriesSet().getSeries(seriesInstanceUid);
        if (series == null) {
            return;
        }
        // getSeries added a view reference; it is given back once the series is open.
        try {
            if (targetView != null) {
                // The USER context marks the opening as coming from the user.
                frame.openSeries(series, imageIndex, imageId, targetView, ViewingGridElementContext.USER);
            }
        } finally {
            series.releaseViewReference();
        }
    }
}
