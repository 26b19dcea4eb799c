/*
 * Overlay element that can report its size for a graphics context and draw itself at a position
 * chosen by layout.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

public interface OverlayItem
{
    void draw(Graphics2D graphics, ZoomLevel zoom, double x, double y);

    Dimension2D measure(Graphics2D graphics);
}
