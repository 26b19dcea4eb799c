/*
 * Converts both ways between slice pixel coordinates and panel screen coordinates for one view,
 * and exposes the transform and panel size.
 */
package com.syrobex.lib.rendering;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Maps between slice (image pixel) coordinates and the screen coordinates of the panel showing
 * the slice. Displacements are mapped without the pan offset.
 */
public interface SliceToScreenConverter {
    Dimension getPanelSize();

    AffineTransform getSliceToScreenTransform();

    /**
     * Converts a difference between two points; converting a point instead includes the offset.
     */
    Point2D convertScreenToSliceDisplacement(Point2D screenDisp);

    Point2D convertScreenToSlicePoint(Point2D screenPoint);

    Point2D convertSliceToScreenDisplacement(Point2D sliceDisp);

    Point2D convertSliceToScreenPoint(Point2D slicePoint);
}
