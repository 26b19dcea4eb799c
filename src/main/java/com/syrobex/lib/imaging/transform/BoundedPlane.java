/*
 * An immutable parallelogram, held as copies of an origin and two edge vectors; the getters copy
 * again. Its unit normal drives the signed distances, the projections and the intersection with
 * another plane. The corner numbering lets extendedIntersect walk the four edges in order.
 */
package com.syrobex.lib.imaging.transform;

/**
 * The parallelogram origin + a * rowVector + b * columnVector for a and b from 0 to 1, and the
 * plane it lies in.
 */
public class BoundedPlane {
	/**
	 * This is applied to the squared cross product of two unit normals, so it bounds the squared
	 * sine of the angle between the planes.
	 */
	private static final double PARALLEL_TOLERANCE = 1.0e-12;

	private final Coordinate4D mOrigin;
	private final Coordinate4D mRowVector;
	private final Coordinate4D mColumnVector;

	public BoundedPlane(Coordinate4D origin, Coordinate4D rowVector, Coordinate4D columnVector) {
		mOrigin = new Coordinate4D(origin);
		mRowVector = new Coordinate4D(rowVector);
		mColumnVector = new Coordinate4D(columnVector);
	}

	public Coordinate4D getOrigin() {
		return new Coordinate4D(mOrigin);
	}

	public Coordinate4D getRowVector() {
		return new Coordinate4D(mRowVector);
	}

	public Coordinate4D getColumnVector() {
		return new Coordinate4D(mColumnVector);
	}

	/**
	 * The unit normal, rowVector x columnVector normalized.
	 */
	public Coordinate4D getNormal() {
		// Points along rowVector x columnVector, so swapping the two vectors flips the normal and
		// the sign of every parametric distance.
		return mRowVector.cross(mColumnVector).normalizeSpatialLength();
	}

	public Coordinate4D getMidpoint() {
		return mOrigin.plus(mRowVector.times(0.5)).plus(mColumnVector.times(0.5));
	}

	/**
	 * The corners in order around the edge: 0 the origin, 1 at the end of the row vector, 2
	 * opposite the origin, 3 at the end of the column vector.
	 */
	public Coordinate4D getCornerPoint(int index) {
		// Consecutive indices, including 3 back to 0, share an edge, and extendedIntersect relies
		// on this.
		switch (index) {
		case 0:
			return getOrigin();
		case 1:
			return mOrigin.plus(mRowVector);
		case 2:
			return mOrigin.plus(mRowVector).plus(mColumnVector);
		case 3:
			return mOrigin.plus(mColumnVector);
		default:
			throw new IndexOutOfBoundsException("Corner index must be 0 to 3: " + index);
		}
	}

	/**
	 * The signed distance from the plane to the point along the unit normal.
	 */
	public double getParametricDistanceToPoint(Coordinate4D point) {
		// Positive on the side the normal points to: with normal (0,0,1) and origin at z = 0, the
		// point (5,5,2) gives 2.
		return point.minus(mOrigin).spatialDotProduct(getNormal());
	}

	public double getDistanceToPoint(Coordinate4D point) {
		return Math.abs(getParametricDistanceToPoint(point));
	}

	/**
	 * The point of the (unbounded) plane nearest to the point.
	 */
	public Coordinate4D projectToPlane(Coordinate4D point) {
		return point.minus(getNormal().times(getParametricDistanceToPoint(point)));
	}

	/**
	 * The part of the vector that lies in the plane.
	 */
	public Coordinate4D projectVectorToPlane(Coordinate4D vector) {
		Coordinate4D normal = getNormal();
		return vector.minus(normal.times(vector.spatialDotProduct(normal)));
	}

	/**
	 * Where the unbounded plane of the other meets this parallelogram: the segment of their line
	 * of intersection that lies within this parallelogram, or null when the planes are parallel or
	 * the line misses it.
	 */
	public BoundedLine extendedIntersect(BoundedPlane other) {
		Coordinate4D normal = getNormal();
		Coordinate4D otherNormal = other.getNormal();
		Coordinate4D direction = normal.cross(otherNormal);
		// Because the normals are unit length, this treats planes within about 1e-6 radians of
		// parallel as parallel.
		if (direction.spatialLengthSquared() <= PARALLEL_TOLERANCE) {
			return null;
		}
		double minimum = Double.POSITIVE_INFINITY;
		double maximum = Double.NEGATIVE_INFINITY;
		Coordinate4D lineOrigin = null;
		for (int edge = 0; edge < 4; edge++) {
			Coordinate4D start = getCornerPoint(edge);
			Coordinate4D end = getCornerPoint((edge + 1) % 4);
			double startDistance = other.getParametricDistanceToPoint(start);
			double endDistance = other.getParametricDistanceToPoint(end);
			// Skips edges that do not cross the other plane: both ends strictly on the same side,
			// or an edge parallel to it, including one lying in it. An end exactly on the plane
			// still counts as a crossing.
			if (startDistance == endDistance || Math.signum(startDistance) == Math.signum(endDistance)
					&& startDistance != 0 && endDistance != 0) {
				continue;
			}
			// Linear interpolation to the point where the signed distance is zero.
			double fraction = startDistance / (startDistance - endDistance);
			Coordinate4D crossing = start.plus(end.minus(start).times(fraction));
			if (lineOrigin == null) {
				lineOrigin = crossing;
			}
			// Positions are measured along the unnormalized direction from the first crossing. A
			// corner on the plane, shared by two edges, gives the same position twice, which is
			// harmless because only the minimum and maximum are kept.
			double position = crossing.minus(lineOrigin).spatialDotProduct(direction);
			minimum = Math.min(minimum, position);
			maximum = Math.max(maximum, position);
		}
		// No edge crosses when the other plane misses the parallelogram.
		if (lineOrigin == null) {
			return null;
		}
		double lengthSquared = direction.spatialLengthSquared();
		// Dividing by the squared length turns positions back into points. Take the unit square at
		// z = 0 and another plane x = 0.5 with normal (1,0,0). The direction is (0,1,0), edges 0
		// and 2 cross at (0.5,0,0) and (0.5,1,0), and that segment is returned.
		return new BoundedLine(lineOrigin.plus(direction.times(minimum / lengthSquared)),
				lineOrigin.plus(direction.times(maximum / lengthSquared)));
	}

	@Override
	public String toString() {
		return "BoundedPlane(" + mOrigin + ", " + mRowVector + ", " + mColumnVector + ")";
	}
}
