/*
 * Callback that receives each item with its laid-out position and measured size.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.geom.Dimension2D;

interface OverlayItemPlacer
{
    void placeItem(OverlayItem item, double x, double y, Dimension2D size);
}
