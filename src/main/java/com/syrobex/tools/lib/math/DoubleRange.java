/*
 * Holds a minimum and a maximum that updateRange can only widen; starting from infinite, inverted
 * bounds lets the first update set both.
 */
package com.syrobex.tools.lib.math;

/**
 * A closed range of doubles. An empty range, made with no bounds, takes the bounds of the first
 * range it is updated with.
 */
public class DoubleRange {
    private double mMinimum;
    private double mMaximum;

    /** An empty range: its minimum is above its maximum until it is updated. */
    public DoubleRange() {
        this(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    public DoubleRange(double minimum, double maximum) {
        mMinimum = minimum;
        mMaximum = maximum;
    }

    public double getMinimum() {
        return mMinimum;
    }

    public double getMaximum() {
        return mMaximum;
    }

    public double getWidth() {
        // For an empty range this is negative infinity.
        return mMaximum - mMinimum;
    }

    /** Widens this range to cover the other as well. */
    public void updateRange(DoubleRange other) {
        // Updating an empty range with [2, 5] gives min(+inf, 2) = 2 and max(-inf, 5) = 5;
        // updating with an empty range changes nothing.
        mMinimum = Math.min(mMinimum, other.mMinimum);
        mMaximum = Math.max(mMaximum, other.mMaximum);
    }

    @Override
    public boolean equals(Object o) {
        // Both bounds are compared exactly with ==, so a range with a NaN bound equals nothing,
        // itself included.
        return (o instanceof DoubleRange) && ((DoubleRange) o).mMinimum == mMinimum
                && ((DoubleRange) o).mMaximum == mMaximum;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(mMinimum) * 31 + Double.hashCode(mMaximum);
    }

    @Override
    public String toString() {
        return "[" + mMinimum + ", " + mMaximum + "]";
    }
}
