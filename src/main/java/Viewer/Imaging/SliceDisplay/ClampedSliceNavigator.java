/*
 * Tracks a slice in an image stack both by its raw index and by the image found at that index, so
 * the position it reports follows that image inside the context's stack. Moves are rounded to
 * whole slices. moveByClamped keeps the index inside the stack, while moveBy does not.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.tools.lib.math.RangeUtilities;

public final class ClampedSliceNavigator extends SliceNavigator
{
    /**
     * Raw target index, which may lie outside the stack after an unclamped move.
     */
    int sliceIndex;
    /**
     * Image at sliceIndex, or null when that index is not a valid position.
     */
    private ImageId currentImage;

    ClampedSliceNavigator(final OverlayElement context,
            final int sliceIndex)
    {
        super(context);
        this.sliceIndex = sliceIndex;
        updateImage();
    }

    private ClampedSliceNavigator(final ClampedSliceNavigator other)
    {
        this(other.getContext(), other.sliceIndex);
    }

    @Override
    public SliceNavigator copy()
    {
        return new ClampedSliceNavigator(this);
    }

    @Override
    public StackPosition getCurrentIndex()
    {
        // With no image it falls back to the raw index, e.g. -2 after moving past the start.
        return currentImage == null ? new StackPosition(sliceIndex) : getContext().getState().getPosition(currentImage);
    }

    @Override
    public double moveBy(final double delta,
            final boolean isClamped)
    {
        long roundedDelta = Math.round(delta);
        // Starts from the image's current position, not from the stored index. isClamped is not
        // read here.
        sliceIndex = (int) (getCurrentIndex().getIndex() + roundedDelta);
        updateImage();
        return roundedDelta;
    }

    private void updateImage()
    {
        final ImageStack state = getContext().getState();
        StackPosition position = new StackPosition(sliceIndex);
        if (state.isValidPosition(position))
        {
            currentImage = state.getImageAt(position);
        }
        else
        {
            currentImage = null;
        }
    }

    @Override
    public double moveByClamped(final double delta)
    {
        final ImageStack state = getContext().getState();
        int oldIndex = getCurrentIndex().getIndex();
        final int idelta = (int) Math.round(delta);
        // Example: index 8 in a 10-slice stack with delta 4.6 rounds to 5, 13 clamps to 9, and 1
        // is returned.
        sliceIndex = RangeUtilities.clamp(oldIndex + idelta, 0, state.size() - 1);
        updateImage();
        return sliceIndex - oldIndex;
    }
}
