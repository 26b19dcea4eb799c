/*
 * Replays a colour map inversion on another series: the command carries the source view's inverted
 * state, and apply toggles each target only where the two disagree.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Brings the colour inversion of each target view to the state of the source view.
 */
public class InvertColourmapCommand extends ImageViewCommand {
    private final boolean inverted;

    public InvertColourmapCommand(final ImageView source, final boolean inverted) {
        super(source);
        this.inverted = inverted;
    }

    @Override
    public void apply(final SeriesView series) {
        final ImageView destination = series.getCurrentImageView();
        // When there is no current view, or that view has no valid image, the target is left
        // untouched.
        if (destination == null || !destination.getSliceDisplay().hasValidImage()) {
            return;
        }
        // invert() toggles, so it runs only when the target differs from the source.
        if (destination.isColormapInverted() != inverted) {
            destination.getSliceDisplay().getSliceDisplayParameters().getColourmapParameters().invert();
            // Repaints only after a change, so views that already match cost no repaint.
            series.getViewingArea().repaintPanel();
        }
    }
}
