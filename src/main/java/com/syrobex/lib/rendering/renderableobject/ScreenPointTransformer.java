/*
 * Adapts a SliceToScreenConverter into a Guava Function from slice points to screen points. The
 * object it is built with serves only toString; it does not affect the mapping.
 */
package com.syrobex.lib.rendering.renderableobject;

import com.google.common.base.Function;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.geom.Point2D;

/**
 * Maps the slice points of one renderable object to screen points.
 */
class ScreenPointTransformer implements Function<Point2D, Point2D> {
    private final RenderableObject mObject;
    private final SliceToScreenConverter mConverter;

    ScreenPointTransformer(RenderableObject object, SliceToScreenConverter converter) {
        mObject = object;
        mConverter = converter;
    }

    @Override
    public Point2D apply(Point2D slicePoint) {
        return mConverter.convertSliceToScreenPoint(slicePoint);
    }

    @Override
    public String toString() {
        // Names the object, not the converter, to tell transformers apart when printed.
        return "ScreenPointTransformer(" + mObject + ")";
    }
}
