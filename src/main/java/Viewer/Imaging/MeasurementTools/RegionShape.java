/*
 * Contract used by PolygonHitMask: getBounds sizes and places the raster, and paint draws the
 * region into it.
 */
package Viewer.Imaging.MeasurementTools;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public interface RegionShape
{
    Rectangle2D getBounds();

    void paint(Graphics2D g);
}
