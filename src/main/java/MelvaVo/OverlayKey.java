/*
 * Wraps a renderable overlay so sets compare it only by image id and overlay number, ignoring
 * pixel data. Two overlays for the same image with number 1 hash and compare equal even if their
 * bitmaps differ.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

class OverlayKey {

    final RenderableBitmapOverlay overlay;

    public OverlayKey(RenderableBitmapOverlay overlay) {
        this.overlay = overlay;
    }

    private ImageId getImageId() {
        return overlay.getBitmapOverlay().getImageId();
    }

    private int getOverlayNumber() {
        return overlay.getBitmapOverlay().getDescriptor().getOverlayNumber();
    }

    @Override
    public int hashCode() {
        // A 31-based combination of exactly the two fields that equals compares.
        final int prime = 31;
        int result = 1;
        result = prime * result + getImageId().hashCode();
        result = prime * result + getOverlayNumber();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        OverlayKey other = (OverlayKey) obj;
        return getImageId().equals(other.getImageId())
            && getOverlayNumber() == other.getOverlayNumber();
    }

}
