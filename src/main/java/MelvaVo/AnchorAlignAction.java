/*
 * Syncs a series' current image view to the source view. It copies the source's absolute zoom,
 * then does one of two things. It pans the destination so both anchor points line up, or, when the
 * destination's previous zoom matches the threshold, it runs a pan command with the fixed offset
 * given at construction. Nothing happens when the destination has no valid image or the two
 * anchors are incompatible.
 */
package MelvaVo;

import static MelvaVo.AnchorTransforms.computeOffset;
import static MelvaVo.GeometryUtilities.anchorPointOf;
import static Viewer.Imaging.SliceDisplay.AnchorPoints.isCompatible;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.geom.Point2D;

public class AnchorAlignAction extends ImageViewCommand {
    private static final double TOLERANCE = 0.00001;
    private final PanCommand fallbackAction;
    private final double threshold;

    public AnchorAlignAction(final ImageView source, final double zoomThreshold, final Point2D panOffset) {
        super(source);
        threshold = zoomThreshold;
        fallbackAction = new PanCommand(source, panOffset);
    }

    @Override
    public void apply(final SeriesView series) {
        final ImageView destination = series.getCurrentImageView();

        if (!destination.getSliceDisplay().hasValidImage()) {
            return;
        }

        if (!isCompatible(anchorPointOf(getImageView().getDisplayParameters()),
                anchorPointOf(destination.getDisplayParameters()))) {
            return;
        }

        // Read before the zoom is overwritten, because isChanged compares the old destination zoom
        // with the threshold.
        final double previousZoomDestination = destination.getSliceDisplay().getAbsoluteZoomFactor();

        destination.getSliceDisplay().setAbsoluteZoomFactor(getImageView().getSliceDisplay().getAbsoluteZoomFactor());

        if (isChanged(previousZoomDestination, threshold)) {
            final Point2D offset = computeOffset(new ViewGeometry(getImageView()), new ViewGeometry(destination));
            destination.pan(offset.getX(), offset.getY());
        } else {
            fallbackAction.apply(series);
        }
    }

    static boolean isChanged(final double previousZoomDestination, final double threshold) {
        // The test is relative: with threshold 2.0 the allowed difference is 0.00002, so a
        // previous zoom of 2.00001 counts as unchanged and 2.0001 as changed.
        return Math.abs(threshold - previousZoomDestination) > TOLERANCE * threshold;
    }
}
