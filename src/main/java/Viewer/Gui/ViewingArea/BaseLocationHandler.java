/*
 * Moves a linked series to the slice that matches a 3D location coming from another view.
 * handleEvent converts the location into the frame of reference of the displayed series and
 * decides whether to act. It then finds a stack position with SliceLocator, using the orientation
 * filter the subclass supplies. The resulting location and image are kept as state for the next
 * call, and the displacement is applied before all views are reloaded. Subclasses supply accepts
 * and createOrientationFilter.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.OrientationFilter;

import java.util.EventObject;

/**
 * Offers base functionality when handling location events.
 */
abstract class BaseLocationHandler implements ViewEventListener {
    /**
     * The location where we currently are.
     */
    protected AbsoluteLocation location;

    /**
     * The image we currently display.
     */
    protected ImageId image;

    /**
     * Link listener whose series, location conversion and static helpers drive every step of
     * handleEvent.
     */
    final ViewLinkListener owner;

    BaseLocationHandler(ViewLinkListener owner) {
        this.owner = owner;
    }

    /**
     * Returns true if we should display this location.
     */
    protected abstract boolean accepts(final EventObject source, final AbsoluteLocation location);

    /**
     * Creates a new filter specific to handler.
     */
    protected abstract OrientationFilter createOrientationFilter(final ImageView view);

    protected final void handleEvent(final EventObject source, final AbsoluteLocation from) {
        final Viewer.Imaging.SliceDisplay.SliceStack stack = owner.series.getDisplayedDataset();
        final Viewer.Imaging.Dataset.ImageDataset originalSeries = stack.getSeries();

        final AbsoluteLocation location = owner.convertLocation(originalSeries.getFrameOfReference(), from);
        // Only the default handler writes the converted location back. It does so only when
        // convertLocation returned a different object, which is a reference comparison, not a
        // value comparison.
        if (this instanceof DefaultLocationHandler && from != location) {
            owner.series.getViewingArea().setLocation(location);
        }

        // An unlinked navigation event clears the previous image hint for the slice search and
        // skips accepts entirely.
        final boolean stay = source instanceof Viewer.Event.ImageNavigationEvent
                && !((Viewer.Event.ImageNavigationEvent) source).isLinked();

        if (stay) {
            image = null;
        } else if (!accepts(source, location)) {
            return;
        }

        final OrientationFilter filter = createOrientationFilter((ImageView) source.getSource());
        final Viewer.Imaging.SliceDisplay.StackPosition position = Viewer.Imaging.Dataset.SliceLocator
                .findSliceInDataset(
                        originalSeries,
                        stack.getSortedImages(),
                        location,
                        image,
                        filter);

        final boolean isValidPosition = stack.getSortedImages().isValidPosition(position);

        // The location and image are recorded even when the position is invalid; in that case
        // image becomes null.
        this.location = location;
        image = isValidPosition ? stack.getSortedImages().getImageAt(position) : null;

        if (!isValidPosition) {
            return;
        }

        // For unlinked navigation, the displacement is applied only when the source view's current
        // image and the found image have parallel normal vectors. Any exception while comparing
        // them abandons the event silently.
        if (stay) {
            // find and compare the orientations
            try {
                final ImageView view = (ImageView) source.getSource();
                final ImageId currentId = view.getCurrentImageId();
                if (!ViewLinkListener.areParallel(
                        view.getDataset().getImageParameters(currentId).getNormalVector(),
                        originalSeries.getImageParameters(stack.getSortedImages().getImageAt(position))
                                .getNormalVector())) {
                    return;
                }
            } catch (final Throwable e) {
                return;
            }
        }

        ViewLinkListener.applyDisplacement(owner.series, position);
        owner.series.reloadAll();
    }

    /**
     * Falls back to the first image view when no view is current.
     */
    protected final ImageView getActiveView() {
        ImageView view = owner.series.getCurrentImageView();
        if (view == null) {
            view = owner.series.getImageView(0);
        }
        return view;
    }
}
