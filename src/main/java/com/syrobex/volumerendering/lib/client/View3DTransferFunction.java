/*
 * Holds a named list of colour and opacity control points and lets callers copy, compare and
 * rescale it. The points themselves never change: scaleTransferFunction replaces each point with a
 * moved copy made through withValue, so functions made by copy can share points while keeping
 * separate lists. getControlPoints gives a read-only view that shows later scaling, and isSame
 * compares the name and the points in order.
 */
package com.syrobex.volumerendering.lib.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps the pixel values of a volume to colour and opacity for 3D rendering: a piecewise linear
 * function through control points in ascending value order. Its name is that of the preset it
 * started from.
 */
public final class View3DTransferFunction {

    /**
     * One control point: a pixel value, its colour (0 to 255 a component) and its opacity (0.0 to
     * 1.0).
     */
    public static final class ControlPoint {
        private final double mValue;
        private final int mRed;
        private final int mGreen;
        private final int mBlue;
        private final double mOpacity;

        public ControlPoint(double value, int red, int green, int blue, double opacity) {
            mValue = value;
            mRed = red;
            mGreen = green;
            mBlue = blue;
            mOpacity = opacity;
        }

        public double getValue() {
            return mValue;
        }

        public int getRed() {
            return mRed;
        }

        public int getGreen() {
            return mGreen;
        }

        public int getBlue() {
            return mBlue;
        }

        public double getOpacity() {
            return mOpacity;
        }

        /**
         * Keeps the colour and opacity and changes only the value, so scaleTransferFunction can
         * move a point without altering the original object.
         */
        ControlPoint withValue(double value) {
            return new ControlPoint(value, mRed, mGreen, mBlue, mOpacity);
        }

        boolean isSame(ControlPoint other) {
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            return Double.compare(mValue, other.mValue) == 0 && mRed == other.mRed && mGreen == other.mGreen
                    && mBlue == other.mBlue && Double.compare(mOpacity, other.mOpacity) == 0;
        }
    }

    /**
     * The narrowest the points may be drawn together, in pixel values.
     */
    static final double MINIMUM_WIDTH = 1.0;

    private final String mName;
    private final List<ControlPoint> mControlPoints;

    public View3DTransferFunction(String name, List<ControlPoint> controlPoints) {
        mName = name;
        // Copies the caller's list, so later changes to that list do not reach this function; the
        // points must be in ascending value order for scaling to find the true ends.
        mControlPoints = new ArrayList<ControlPoint>(controlPoints);
    }

    public String getName() {
        return mName;
    }

    public List<ControlPoint> getControlPoints() {
        // A view, not a snapshot: it reflects later calls to scaleTransferFunction, and any
        // attempt to change it throws UnsupportedOperationException.
        return Collections.unmodifiableList(mControlPoints);
    }

    public View3DTransferFunction copy() {
        // The constructor copies the list, so scaling the copy leaves this function as it is.
        return new View3DTransferFunction(mName, mControlPoints);
    }

    /**
     * Same name and same control points.
     */
    public boolean isSame(View3DTransferFunction other) {
        // Order matters: the same points in another order are not the same.
        if (other == null || !mName.equals(other.mName) || mControlPoints.size() != other.mControlPoints.size()) {
            return false;
        }
        for (int i = 0; i < mControlPoints.size(); i++) {
            if (!mControlPoints.get(i).isSame(other.mControlPoints.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adjusts the function as a window and level are: the points spread around their centre by the
     * width change, then all move by the level change. Points 100 to 300 with a width change of 100
     * and a level change of 50 become 50 to 350, then 100 to 400.
     *
     * @param scale the change of width, in pixel values
     * @param translate the change of level, in pixel values
     */
    public void scaleTransferFunction(double scale, double translate) {
        // With no points there is nothing to scale or move.
        if (mControlPoints.isEmpty()) {
            return;
        }
        double first = mControlPoints.get(0).getValue();
        double last = mControlPoints.get(mControlPoints.size() - 1).getValue();
        double width = last - first;
        double centre = (first + last) / 2;
        // The new width never drops below MINIMUM_WIDTH. For points 100 to 300 with a width change
        // of -250, max(1, -50) / 200 gives a factor of 0.005, so the points end at 199.5 to 200.5
        // around centre 200. A single point, or a last point not above the first, gets factor 1
        // and is only translated.
        double factor = width > 0 ? Math.max(MINIMUM_WIDTH, width + scale) / width : 1.0;
        for (int i = 0; i < mControlPoints.size(); i++) {
            ControlPoint point = mControlPoints.get(i);
            mControlPoints.set(i, point.withValue(centre + (point.getValue() - centre) * factor + translate));
        }
    }

    @Override
    public String toString() {
        return mName;
    }
}
