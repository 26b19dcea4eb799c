package Viewer.KeyImage;

import DataStructures.Pair;

import Viewer.Imaging.SliceDisplay.SliceViewContext;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Finds out what area of the image was displayed on screen, given the current view mapping.
 * <p>
 * Use the static method {@link #computeCorners} to compute the displayed image area.
 */
public class DisplayedAreaCalculator
{

    /**
     * Computes the displayed area corners in image space.
     *
     * @param screenMapper contains information about the current zoom and pan etc.
     * @param displayedArea the reference displayed area
     * @return the corner points
     */
    @VisibleForTesting
    static Pair<Point2D, Point2D> computeCorners(final SliceViewContext screenMapper, final Rectangle2D displayedArea)
    {

        // Index 0 holds the x zoom factor and index 1 the y zoom factor.
        double[] overscan = RenderingUtils.getXAndYAbsoluteZoomFactors(screenMapper.getConverter());

        // Move each corner inward by half of the zoom factor
        Point2D startPointInScreenPixelSpace =
                new Point2D.Double(displayedArea.getMinX() - 0.5 + overscan[0] / 2.0, displayedArea.getMinY() - 0.5
                        + overscan[1] / 2.0);
        // For the area 0 to 512 at zoom 2, the start is 0 - 0.5 + 1 = 0.5 and the end is 512 - 0.5
        // - 1 = 510.5, before both are mapped to slice space.
        Point2D endPointInScreenPixelSpace =
                new Point2D.Double(displayedArea.getMaxX() - 0.5 - overscan[0] / 2.0, displayedArea.getMaxY() - 0.5
                        - overscan[1] / 2.0);
        return new Pair<>(screenMapper.screenToSlicePoint(startPointInScreenPixelSpace),
                screenMapper.screenToSlicePoint(endPointInScreenPixelSpace));
    }

}
