package com.syrobex.lib.imaging.transform;

import DataStructures.LabeledEnum;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public enum ViewOrientation implements LabeledEnum {
    /**
     * Each constant holds a row and a column vector. The sagittal and coronal column vectors point
     * along -z.
     */
    SAGITTAL("Sagittal", "Sag", Coordinate4D.Y_VECTOR, Coordinate4D.Z_VECTOR.times(-1.0)),
    CORONAL("Coronal", "Cor", Coordinate4D.X_VECTOR, Coordinate4D.Z_VECTOR.times(-1.0)),
    AXIAL("Axial", "Ax", Coordinate4D.X_VECTOR, Coordinate4D.Y_VECTOR),
    /**
     * Holds null vectors, so cosineAngle throws NullPointerException and getStandardOrientations
     * returns nulls.
     */
    UNSUPPORTED("Unsupported", "Un", null, null);

    private final String mOrientationName;
    private final Coordinate4D[] mStandardOrientation;
    private final String mShortLabel;

    private ViewOrientation(String uiLabel, String shortLabel, Coordinate4D vector1, Coordinate4D vector2) {
        // The name must equal the upper-cased label, which lets getEnum find constants by label
        // through valueOf.
        Preconditions.checkArgument(name().equals(uiLabel.toUpperCase()));
        mOrientationName = uiLabel;
        mStandardOrientation = new Coordinate4D[] {vector1, vector2};
        mShortLabel = shortLabel;
    }

    public static Collection<ViewOrientation> getSupportedValues() {
        // UNSUPPORTED is left out.
        return ImmutableList.of(AXIAL, SAGITTAL, CORONAL);
    }
    public String getOrientationName() {
        return mOrientationName;
    }

    @Override
    public String getUiLabel() {
        return mOrientationName;
    }

    @Override
    public String getShortLabel() {
        return mShortLabel;
    }

    public double cosineAngle(Coordinate4D v) {
        // Cosine between v and this view's plane normal, the row vector crossed with the column
        // vector. For AXIAL that is X × Y = Z.
        return mStandardOrientation[0].cross(mStandardOrientation[1]).cosineAngle(v);
    }

    public Coordinate4D[] getStandardOrientations() {
        // A new array protects the stored entries from replacement, but the vectors themselves are
        // shared, not copied.
        return new Coordinate4D[] {mStandardOrientation[0], mStandardOrientation[1]};
    }

    public static ViewOrientation getEnum(String name) {
        ViewOrientation type = null;
        // Blank or unknown names give null. Matching ignores case.
        if (StringCheck.isStringBlank(name)) {
            return type;
        }
        try {
            type = ViewOrientation.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            type = null;
        }
        return type;
    }

    /**
     * @param normalVector the normal vector of the source ImageGrid
     * @param orientation the ViewOrientation to be tested (e.g. ViewOrientation.AXIAL)
     * @return true if the slice position vector of this ImageGrid falls into the specified ViewOrientation, false otherwise
     */
    public static boolean isViewOrientation(Coordinate4D normalVector, ViewOrientation orientation) {
        return getViewOrientationFromSliceNormal(normalVector) == orientation;
    }

    /**
     * @param normalVector the normal vector of the source ImageGrid
     * @return the ViewOrientation that the image belongs to based on the normal vector
     */
    public static ViewOrientation getViewOrientationFromSliceNormal(Coordinate4D normalVector) {
        // Major index 0 (x) maps to sagittal, 1 (y) to coronal, 2 (z) to axial.
        switch (normalVector.getMajorSpatialIndex()) {
        case 0:
            return SAGITTAL;
        case 1:
            return CORONAL;
        case 2:
            return AXIAL;
        default:
            throw new IllegalArgumentException("Expected spatial index in 0-2, got: " + normalVector.getMajorSpatialIndex());
        }
    }

    private static void swapIfLarger(Coordinate4D[] sortVectors, int axis, int i, int j) {
        double val0 = Math.abs(sortVectors[i].get(axis));
        // Ties keep the current order. The vector with the larger absolute component on the axis
        // ends up at i.
        if (Math.abs(sortVectors[j].get(axis)) <= val0) {
            return;
        }
        Coordinate4D tempVector = sortVectors[i];
        sortVectors[i] = sortVectors[j];
        sortVectors[j] = tempVector;
    }

    private static void flipIfNegative(Coordinate4D vector, int axis) {
        if (vector.get(axis) < 0) {
            vector.timesEquals(-1.0);
        }
    }

    private static void sortAxes(Coordinate4D[] tempVectors) {
        // sort the vectors by absolute value of their x component, then the remaining two by their y component
        swapIfLarger(tempVectors, 0, 0, 1);
        swapIfLarger(tempVectors, 0, 0, 2);
        swapIfLarger(tempVectors, 1, 1, 2);
        // with this ordering, the following should be true:
        // * tempVectors[0] is closest to +x axis
        // * tempVectors[1] is closest to +y axis
        // * tempVectors[2] is closest to the +z axis
        // make each vector have a positive value for the corresponding (major) axis
        flipIfNegative(tempVectors[0], 0);
        flipIfNegative(tempVectors[1], 1);
        flipIfNegative(tempVectors[2], 2);
    }

    public Coordinate4D[] convertOrientation(Coordinate4D[] originals) {
        // The third vector is the normal of the original plane, so all three axes take part in the
        // sort.
        Coordinate4D[] tempVectors = new Coordinate4D[] {new Coordinate4D(originals[0]).normalizeSpatialLength(),
                new Coordinate4D(originals[1]).normalizeSpatialLength(),
                originals[0].cross(originals[1]).normalizeSpatialLength()};
        sortAxes(tempVectors);

        if (this == AXIAL) {
            return new Coordinate4D[] {tempVectors[0], tempVectors[1]};
        } else if (this == CORONAL) {
            // Coronal and sagittal negate the z-most axis to match their standard column vectors
            // along -z.
            return new Coordinate4D[] {tempVectors[0], tempVectors[2].times(-1.0)};
        } else if (this == SAGITTAL) {
            return new Coordinate4D[] {tempVectors[1], tempVectors[2].times(-1.0)};
        } else {
            throw new IllegalArgumentException("Unknown view orientation: " + this);
        }
    }
}
