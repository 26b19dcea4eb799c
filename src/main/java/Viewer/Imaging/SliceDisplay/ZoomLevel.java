/*
 * Immutable holder for a single zoom value that is passed to overlay items when they draw.
 */
package Viewer.Imaging.SliceDisplay;

public class ZoomLevel
{
    private final double value;

    public ZoomLevel(double value)
    {
        this.value = value;
    }

    public double getValue()
    {
        return value;
    }
}
