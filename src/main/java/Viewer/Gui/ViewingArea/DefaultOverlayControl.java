/*
 * Keeps the overlay settings of one viewing area in plain fields and a map, with no checks and no
 * notifications: each setter overwrites the value its getter returns. Locations are stored per
 * frame of reference, so only the newest location for each frame is kept.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * The overlay state of one viewing area: the last location for each frame of reference, the
 * overlay mode and visibility, and the index of the selected cell, which starts at the first cell.
 */
public class DefaultOverlayControl implements OverlayControl {
    /**
     * Keyed by the location's own frame of reference, so lookups rely on FrameOfReference's equals
     * and hashCode.
     */
    private final Map<FrameOfReference, AbsoluteLocation> locations = new HashMap<>();
    private ViewingArea.OverlayState overlayState = ViewingArea.OverlayState.DEFAULT;
    private boolean visible = true;
    private int index = 0;

    /**
     * Null when no location is known for the frame of reference.
     */
    @Override
    public AbsoluteLocation locationFor(FrameOfReference target) {
        return locations.get(target);
    }

    /**
     * Replaces the location kept for the location's own frame of reference.
     */
    @Override
    public void setLocation(AbsoluteLocation overlayCenter) {
        // A null location throws here, because its frame of reference is read to build the key.
        locations.put(overlayCenter.getFrameOfReference(), overlayCenter);
    }

    @Override
    public ViewingArea.OverlayState getOverlayState() {
        return overlayState;
    }

    @Override
    public void setOverlayState(ViewingArea.OverlayState state) {
        overlayState = state;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }
}
