/*
 * An immutable SliceToScreenConverter built on a fixed affine transform and panel size; every
 * getter returns a fresh copy.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Maps slice coordinates onto a painted thumbnail, so the slice's graphics draw at thumbnail
 * scale. Displacements are mapped without the translation.
 */
public class ThumbnailRenderContext implements SliceToScreenConverter {

    private final AffineTransform transform;
    private final Dimension size;

    public ThumbnailRenderContext(AffineTransform transform, Dimension size) {
        // Copying both arguments means later changes made by the caller do not move or resize this
        // context.
        this.transform = new AffineTransform(transform);
        this.size = new Dimension(size);
    }

    @Override
    public Dimension getPanelSize() {
        return new Dimension(size);
    }

    @Override
    public AffineTransform getSliceToScreenTransform() {
        return new AffineTransform(transform);
    }

    @Override
    public Point2D convertScreenToSliceDisplacement(Point2D screenDisp) {
        try {
            // The inverse is rebuilt on every call. A transform that scales by 0.25 maps a screen
            // displacement of (8, 4) back to (32, 16), ignoring any translation. A singular
            // transform returns a copy of the input unchanged.
            return transform.createInverse().deltaTransform(screenDisp, null);
        } catch (NoninvertibleTransformException e) {
            return (Point2D) screenDisp.clone();
        }
    }

    @Override
    public Point2D convertScreenToSlicePoint(Point2D screenPoint) {
        try {
            return transform.inverseTransform(screenPoint, null);
        } catch (NoninvertibleTransformException e) {
            return (Point2D) screenPoint.clone();
        }
    }

    @Override
    public Point2D convertSliceToScreenDisplacement(Point2D sliceDisp) {
        // With scale 2 and translation (10, 0), slice point (1, 1) becomes screen point (12, 2),
        // but the displacement (1, 1) becomes only (2, 2).
        return transform.deltaTransform(sliceDisp, null);
    }

    @Override
    public Point2D convertSliceToScreenPoint(Point2D slicePoint) {
        return transform.transform(slicePoint, null);
    }
}
