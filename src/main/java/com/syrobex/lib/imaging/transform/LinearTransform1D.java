/*
 * An immutable affine map of one value, whose inverse fails for a zero slope. Instances compare by
 * exact slope and intercept, which ImageNormalizer uses to decide whether rescales are identical.
 */
package com.syrobex.lib.imaging.transform;

/**
 * value * slope + intercept.
 */
public class LinearTransform1D implements Transform1D {
	private final double mSlope;
	private final double mIntercept;

	public LinearTransform1D(double slope, double intercept) {
		mSlope = slope;
		mIntercept = intercept;
	}

	public static LinearTransform1D createIdentityTransform() {
		return new LinearTransform1D(1.0, 0.0);
	}

	public double getSlope() {
		return mSlope;
	}

	public double getIntercept() {
		return mIntercept;
	}

	@Override
	public double transform(double value) {
		return value * mSlope + mIntercept;
	}

	@Override
	public double inverseTransform(double value) throws TransformException {
		// A zero slope sends every value to the intercept, so no inverse exists.
		if (mSlope == 0) {
			throw new TransformException("A linear transform with slope 0 cannot be inverted");
		}
		return (value - mIntercept) / mSlope;
	}

	/**
	 * This transform applied after the other one.
	 */
	public LinearTransform1D concatenate(LinearTransform1D other) {
		// Applies other first, then this: with other (2, 1) and this (3, 4), 1 goes to 3 and then
		// to 13, and the result has slope 6 and intercept 7.
		return new LinearTransform1D(mSlope * other.mSlope, mSlope * other.mIntercept + mIntercept);
	}

	@Override
	public boolean equals(Object obj) {
		// Exact double comparison with no tolerance.
		return obj instanceof LinearTransform1D && ((LinearTransform1D) obj).mSlope == mSlope
			&& ((LinearTransform1D) obj).mIntercept == mIntercept;
	}

	@Override
	public int hashCode() {
		return 31 * Double.valueOf(mSlope).hashCode() + Double.valueOf(mIntercept).hashCode();
	}

	@Override
	public String toString() {
		return "LinearTransform1D(slope=" + mSlope + ", intercept=" + mIntercept + ")";
	}
}
