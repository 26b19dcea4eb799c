/*
 * Calibration for one screen: its bounds, active display size and dot pitch.
 */
package Viewer.Util;

import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

public interface CalibrationEntry
{
    public Rectangle getScreenBounds();

    public Dimension2D getActiveSize();

    public double getDotPitch();
}
