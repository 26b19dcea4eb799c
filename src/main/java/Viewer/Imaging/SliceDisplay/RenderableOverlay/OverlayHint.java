/*
 * Fixed set of four overlay corner rows, each tagged with its index.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

/**
 * The corner row of the overlay that an item goes to. The position is the index of the row among
 * the corner groups, which run clockwise from the top left.
 */
public enum OverlayHint {
    OVERLAY_ROW_TOP_LEFT(0),
    OVERLAY_ROW_TOP_RIGHT(1),
    OVERLAY_ROW_LOWER_RIGHT(2),
    OVERLAY_ROW_LOWER_LEFT(3);

    private final int position;

    private OverlayHint(int position) {
        // The indices match declaration order, so getPosition equals ordinal() for every constant.
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
