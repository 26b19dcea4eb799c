/*
 * Static helpers that clamp a value and map it to and from its 0-to-1 position within a
 * DoubleRange.
 */
package com.syrobex.tools.lib.math;

public final class RangeUtilities {
    private RangeUtilities() {
    }

    /** The value, moved into [minimum, maximum]. */
    public static int clamp(int value, int minimum, int maximum) {
        // If minimum exceeds maximum the result is always minimum.
        return Math.max(minimum, Math.min(maximum, value));
    }

    public static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /** Where the value lies in the range: 0 at its minimum, 1 at its maximum. */
    public static double normalize(double value, DoubleRange range) {
        // For 15 in [10, 30]: (15 - 10) / 20 = 0.25; values outside the range give results below 0
        // or above 1, and a zero width gives infinity or NaN.
        return (value - range.getMinimum()) / range.getWidth();
    }

    /** The value of the range that lies at the fraction: the inverse of normalize. */
    public static double denormalize(double fraction, DoubleRange range) {
        return range.getMinimum() + fraction * range.getWidth();
    }
}
