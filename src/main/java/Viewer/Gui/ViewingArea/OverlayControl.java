/*
 * Controls one overlay in a viewing area: it gives the overlay's location for a target frame of
 * reference, and gets or sets the center location, overlay state, visibility and index.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;

public interface OverlayControl {
    public AbsoluteLocation locationFor(FrameOfReference target);
    public void setLocation(AbsoluteLocation overlayCenter);
    public ViewingArea.OverlayState getOverlayState();
    public void setOverlayState(ViewingArea.OverlayState state);
    public boolean isVisible();
    public void setVisible(boolean visible);
    public int getIndex();
    public void setIndex(int index);
}
