/*
 * Immutable holder for one screen's calibration. It stores the dot pitch, screen bounds and active
 * size as given and returns the same objects from its getters.
 */
package Viewer.Util;

import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

class CalibrationEntryImpl implements CalibrationEntry
{
    private final double dotPitch;
    private final Rectangle screenBounds;
    private final Dimension2D activeSize;

    CalibrationEntryImpl(double dotPitch_, Rectangle screenBounds_, Dimension2D activeSize_)
    {
        dotPitch = dotPitch_;
        screenBounds = screenBounds_;
        activeSize = activeSize_;
    }

    @Override
    public double getDotPitch()
    {
        return dotPitch;
    }

    @Override
    public Rectangle getScreenBounds()
    {
        return screenBounds;
    }

    @Override
    public Dimension2D getActiveSize()
    {
        return activeSize;
    }

    @Override
    public String toString()
    {
        // Gives the bounds' text, then " ActiveSize" followed by the size's text, then for example
        // " dotPitch=0.25".
        return getScreenBounds() + " ActiveSize" + getActiveSize() + " dotPitch=" + getDotPitch();
    }
}
