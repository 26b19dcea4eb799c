/*
 * Dimension2D whose width and height cannot change after construction; setSize always throws
 * UnsupportedOperationException.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.geom.Dimension2D;

final class SizedDimension extends Dimension2D
{
    final double height;
    final double width;

    /**
     * Height comes first in the parameter list.
     */
    SizedDimension(final double height,
            final double width)
    {
        this.height = height;
        this.width = width;
    }

    @Override
    public double getHeight()
    {
        return height;
    }

    @Override
    public double getWidth()
    {
        return width;
    }

    @Override
    public void setSize(final double width,
            final double height)
    {
        throw new UnsupportedOperationException("Setting the size is not allowed.");

    }
}
