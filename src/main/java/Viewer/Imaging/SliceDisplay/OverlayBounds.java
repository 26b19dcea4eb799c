/*
 * Overlay renderer that also reports an on/off flag and its screen bounds for a given slice view.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Rectangle;

public interface OverlayBounds extends OverlayRenderer
{
    boolean getState();

    Rectangle getBounds(final SliceViewContext displayStateContext);
}
