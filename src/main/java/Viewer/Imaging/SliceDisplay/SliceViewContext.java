/*
 * Bundles one slice view's image parameters, slice-to-screen converter, mirror flag and scale, and
 * chains conversions between screen, slice and world coordinates. Screen and slice steps go
 * through the converter, and slice and world steps go through the image parameters. World to
 * screen therefore runs world to slice, then slice to screen, and screen to world runs the reverse
 * way.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class SliceViewContext
{
    private final ImageParameters imageParameters;
    private final SliceToScreenConverter converter;
    /**
     * Stored and returned only; none of the conversions here read the mirror flag or the scale.
     */
    private final boolean mirrored;
    private final double scale;

    public SliceViewContext(final ImageParameters imageParameters,
            final SliceToScreenConverter converter,
            final boolean mirrored,
            final double scale)
    {
        this.imageParameters = imageParameters;
        this.converter = converter;
        this.mirrored = mirrored;
        this.scale = scale;
    }

    public ImageParameters getImageParameters()
    {
        return imageParameters;
    }

    public Dimension getPanelSize()
    {
        return converter.getPanelSize();
    }

    public SliceToScreenConverter getConverter()
    {
        return converter;
    }

    public Point2D screenToSliceDisplacement(final Point2D screenDisplacement)
    {
        return getConverter().convertScreenToSliceDisplacement(screenDisplacement);
    }

    public Point2D screenToSlicePoint(final Point2D screenPoint)
    {
        return getConverter().convertScreenToSlicePoint(screenPoint);
    }

    public Point2D sliceToScreenDisplacement(final Point2D sliceDisplacement)
    {
        return getConverter().convertSliceToScreenDisplacement(sliceDisplacement);
    }

    public Point2D sliceToScreenPoint(final Point2D slicePoint)
    {
        return getConverter().convertSliceToScreenPoint(slicePoint);
    }

    /**
     * Returns null for points off the panel. Bounds are half-open: on a 512-wide panel x = 511.9
     * counts and x = 512 does not.
     */
    public Point2D sliceToScreenPointIfVisible(final Point2D slicePoint)
    {
        final Point2D screenPoint = sliceToScreenPoint(slicePoint);
        final Dimension panelSize = getPanelSize();

        if (screenPoint.getX() >= 0 &&
                screenPoint.getX() < panelSize.getWidth() &&
                screenPoint.getY() >= 0 &&
                screenPoint.getY() < panelSize.getHeight())
        {
            return screenPoint;
        }

        return null;
    }

    /**
     * Example: corner (3, 4) gives centre (3.5, 4.5); pixelCorner reverses this.
     */
    public static Point2D.Double pixelCenter(final Point2D pixelCorner)
    {
        return new Point2D.Double(pixelCorner.getX() + 0.5, pixelCorner.getY() + 0.5);
    }

    public static Point2D.Double pixelCorner(final Point2D pixelIntersection)
    {
        return new Point2D.Double(pixelIntersection.getX() - 0.5, pixelIntersection.getY() - 0.5);
    }

    public Coordinate4D screenToWorld(final Point2D screenPoint)
    {
        return sliceToWorld(screenToSlicePoint(screenPoint));
    }

    public Coordinate4D screenToWorldDisplacement(final Point2D screenDisplacement)
    {
        // Finds a world vector for a screen vector as the difference between the world images of
        // the displacement and of the screen origin. With an affine mapping this does not depend
        // on where the vector starts.
        return screenToWorld(screenDisplacement).minus(screenToWorld(new Point2D.Double(0, 0)));
    }

    public Point2D worldToScreen(final Coordinate4D worldPoint)
    {
        return sliceToScreenPoint(worldToSlice(worldPoint));
    }

    public double distanceFromOrigin(final Coordinate4D worldPoint)
    {
        // Distance in screen pixels between the projected point and the projected world origin,
        // not a length in world space.
        return worldToScreen(worldPoint).distance(worldToScreen(Coordinate4D.ZERO_COORD));
    }

    public Point2D worldToSlice(final Coordinate4D worldPoint)
    {
        // The point is tagged with the image's own frame of reference before it is transformed.
        return imageParameters.transformWorldToSlice(new AbsoluteLocation(imageParameters.getFrameOfReference(), worldPoint));
    }

    public Coordinate4D sliceToWorld(final Point2D slicePoint)
    {
        return imageParameters.transformSliceToWorld(slicePoint).getCoordinate4D();
    }

    public boolean isMirrored()
    {
        return mirrored;
    }

    public double getScale()
    {
        return scale;
    }
}
