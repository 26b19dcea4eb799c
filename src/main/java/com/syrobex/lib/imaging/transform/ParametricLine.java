/*
 * Represents a line by an origin and a direction vector and answers location, projection and
 * distance queries. computeDistance chains the other two: it projects the point with
 * computeDisplacement, turns that t into a point with computeLocation, and measures the gap.
 */
package com.syrobex.lib.imaging.transform;

/**
 * The line origin + t * vector.
 */
public class ParametricLine {
	private final Coordinate4D mOrigin;
	private final Coordinate4D mVector;

	/**
	 * Stores new Coordinate4D objects built from the arguments, and the getters build new ones
	 * too, so the caller's objects are never shared with the line.
	 */
	public ParametricLine(Coordinate4D origin, Coordinate4D vector) {
		mOrigin = new Coordinate4D(origin);
		mVector = new Coordinate4D(vector);
	}

	public Coordinate4D getOrigin() {
		return new Coordinate4D(mOrigin);
	}

	public Coordinate4D getVector() {
		return new Coordinate4D(mVector);
	}

	/**
	 * origin + t * vector.
	 */
	public Coordinate4D computeLocation(double t) {
		return mOrigin.plus(mVector.times(t));
	}

	/**
	 * The t of the point of the line nearest to the point; 0 for a zero vector.
	 */
	public double computeDisplacement(Coordinate4D point) {
		// Projection uses only spatial parts: t = (point - origin)·vector / |vector|². For
		// example, origin (0,0,0), vector (2,0,0) and point (3,5,0) give 6 / 4 = 1.5, which is the
		// location (3,0,0); without the zero check a degenerate line would divide by zero.
		double lengthSquared = mVector.spatialLengthSquared();
		if (lengthSquared == 0) {
			return 0;
		}
		return point.minus(mOrigin).spatialDotProduct(mVector) / lengthSquared;
	}

	/**
	 * The distance from the point to the line.
	 */
	public double computeDistance(Coordinate4D point) {
		return point.spatialDistanceFrom(computeLocation(computeDisplacement(point)));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + mOrigin + " + t" + mVector + ")";
	}
}
