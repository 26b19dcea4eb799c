/*
 * Static helpers that classify a pair of vectors. isParallel tests alignment by the cosine and
 * ignores direction, while computeOrientation looks at the sign of the raw dot product.
 */
package com.syrobex.lib.imaging.transform;

/**
 * How two vectors point relative to each other.
 */
public class VectorOrientation {
	public static final int PARALLEL = 1;
	public static final int PERPENDICULAR = 0;
	public static final int ANTI_PARALLEL = -1;

	/**
	 * Room for rounding when a threshold of 1.0 asks for exactly parallel vectors.
	 */
	private static final double ROUNDING_ALLOWANCE = 1.0e-9;

	private VectorOrientation() {
	}

	/**
	 * True when the vectors lie along one line, pointing the same way or opposite ways: the
	 * absolute cosine of their angle is at least cosineThreshold (1.0 for exactly parallel).
	 */
	public static boolean isParallel(double cosineThreshold, Coordinate4D first, Coordinate4D second) {
		// Subtracting the allowance keeps a threshold of 1.0 reachable when rounding leaves the
		// cosine just below 1: 0.9999999999 still passes, because the bar is 0.999999999.
		return Math.abs(first.cosineAngle(second)) >= cosineThreshold - ROUNDING_ALLOWANCE;
	}

	/**
	 * PARALLEL when the dot product of the vectors is above tolerance, ANTI_PARALLEL when it is
	 * below -tolerance, else PERPENDICULAR.
	 */
	public static int computeOrientation(double tolerance, Coordinate4D first, Coordinate4D second) {
		// The dot product is not normalized, so the tolerance scales with the vectors' lengths.
		// For (3,0,0) and (0.1,1,0) the dot is 0.3, which is PARALLEL with tolerance 0.1 but
		// PERPENDICULAR with 0.5.
		double dot = first.spatialDotProduct(second);
		if (dot > tolerance) {
			return PARALLEL;
		}
		if (dot < -tolerance) {
			return ANTI_PARALLEL;
		}
		return PERPENDICULAR;
	}
}
