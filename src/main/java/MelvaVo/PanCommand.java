/*
 * Repeats a pan on each linked series view by converting the source's screen offset through the
 * destination's own screen mapper.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import com.syrobex.lib.rendering.DisplayParameters;

import java.awt.geom.Point2D;

/**
 * Pans the current view of a series by a screen displacement, as a pan drag would.
 */
public class PanCommand extends ImageViewCommand {
    private final Point2D screenOffset;

    public PanCommand(final ImageView source, final Point2D screenOffset) {
        super(source);
        this.screenOffset = screenOffset;
    }

    @Override
    public void apply(final SeriesView series) {
        final ImageView destination = series.getCurrentImageView();
        // A view with no valid image is left as it is rather than panned.
        if (!destination.getSliceDisplay().hasValidImage()) {
            return;
        }
        // Converting per destination moves views at other zoom levels by the same screen distance
        // rather than the same slice distance.
        final Point2D deltaSlice = destination.getSliceDisplay().getSecondaryScreenMapper().screenToSliceDisplacement(screenOffset);
        final DisplayParameters displayParams = destination.getSliceDisplay().getSliceDisplayParameters();
        // The pan call takes an absolute position, so the delta is added to the current pan: a
        // current pan of 10,5 with a delta of 2,-1 pans to 12,4.
        destination.pan(displayParams.getPanX() + deltaSlice.getX(), displayParams.getPanY() + deltaSlice.getY());
    }
}
