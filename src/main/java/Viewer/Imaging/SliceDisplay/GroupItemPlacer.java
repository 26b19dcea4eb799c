/*
 * Placer that draws each item straight onto the given graphics at the computed position, building
 * a ZoomLevel from the group origin's horizontal direction; it does not use the measured size.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

final class GroupItemPlacer implements OverlayItemPlacer
{
    final Graphics2D graphics;
    final OverlayGroup group;

    GroupItemPlacer(final Graphics2D graphics,
            final OverlayGroup group)
    {
        this.graphics = graphics;
        this.group = group;
    }

    @Override
    public void placeItem(final OverlayItem item,
            final double x,
            final double y,
            final Dimension2D size)
    {
        final ZoomLevel zoom = new ZoomLevel(group.getOrigin().xDirection);
        item.draw(graphics, zoom, x, y);
    }
}
