package Viewer.Imaging.SliceDisplay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

/**
 * An <code>OverlayItem</code> that displays a set of active indicators based on
 * the current display state.
 *
 */
class IndicatorRow implements OverlayItem {

    /**
     * overlay that this item is for.
     */
    final Overlay overlay;

    /**
     * Creates an IndicatorRow object.
     *
     * @param overlay
     *            overlay the item is for
     */
    IndicatorRow(Overlay overlay) {
        this.overlay = overlay;
    }

    /**
     * {@inheritDoc}
     */
    public Dimension2D measure(Graphics2D graphics) {
        // Example: 3 visible items at itemSize 20 give 3*2*20 - 20 = 100.
        double itemSize = overlay.getSize();

        // displayed items are separated by the itemSize, so the measured
        // width is a multiple of 2 * itemSize less the trailing gap
        int active = 0;
        // Only visible items count, so hidden ones leave no gap.
        for (int i = 0; i < overlay.overlays.length; i++) {
            if (overlay.overlays[i].isApplicable(overlay)) {
                active++;
            }
        }
        return new Dimension(
                (int) ((itemSize * (double) active * 2.0) - itemSize),
                (int) overlay.charHeight);
    }

    /**
     * {@inheritDoc}
     */
    public void draw(Graphics2D graphics, ZoomLevel zoom, double x, double y) {
        double itemSize = overlay.getSize();

        // vertically align the toolbar items to center
        y += (overlay.charHeight - overlay.getSize()) / 2.0;

        // Iterating backwards draws the last item leftmost. active advances only for visible
        // items.
        for (int i = overlay.overlays.length - 1, active = 0; i >= 0; i--) {
            double startX = x + (active * 2 * itemSize);
            if (overlay.overlays[i].isApplicable(overlay)) {
                overlay.overlays[i].paint(overlay, graphics, startX, y);
                Rectangle bound = new Rectangle((int) startX, (int) y, (int) itemSize,
                        (int) itemSize);
                // The stored bound is one itemSize square, not including the trailing gap.
                overlay.tooltipBounds.put(overlay.overlays[i], bound);
                active++;
            }
        }
    }
}
