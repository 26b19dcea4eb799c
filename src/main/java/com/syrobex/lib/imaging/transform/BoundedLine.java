/*
 * A line segment kept as a ParametricLine whose vector is end minus start, so parameter 0 is the
 * start and 1 the end. The proximity checks clamp to those ends, while findLineIntersection works
 * on the unbounded lines.
 */
package com.syrobex.lib.imaging.transform;

/**
 * The segment from start to end, as the line start + t * (end - start) for t from 0 to 1.
 */
public class BoundedLine extends ParametricLine {
	/**
	 * A bound on the squared sine of the angle between two directions, below which they count as
	 * parallel.
	 */
	private static final double PARALLEL_TOLERANCE = 1.0e-12;

	public BoundedLine(Coordinate4D start, Coordinate4D end) {
		super(start, end.minus(start));
	}

	public Coordinate4D getStart() {
		return getOrigin();
	}

	public Coordinate4D getEnd() {
		return computeLocation(1.0);
	}

	/**
	 * True when both ends are within tolerance of the other line's ends.
	 */
	public boolean isNear(BoundedLine other, double tolerance) {
		return getStart().isNear(other.getStart(), tolerance) && getEnd().isNear(other.getEnd(), tolerance);
	}

	/**
	 * True when the point lies within tolerance of the segment.
	 */
	public boolean containsPoint(Coordinate4D point, double tolerance) {
		// Clamping t to 0..1 measures to the nearest point of the segment rather than of the
		// infinite line, so a point beyond an end is judged by its distance to that end.
		double t = Math.max(0.0, Math.min(1.0, computeDisplacement(point)));
		return point.spatialDistanceFrom(computeLocation(t)) <= tolerance;
	}

	/**
	 * Where the line start + lambda * vector crosses this segment's line, as lambda; null when the
	 * two are parallel or miss each other. The crossing may lie beyond the segment's ends, as two
	 * Cobb angle lines' do.
	 */
	public Double findLineIntersection(Coordinate4D start, Coordinate4D vector) {
		Coordinate4D segment = getVector();
		Coordinate4D cross = vector.cross(segment);
		double crossLengthSquared = cross.spatialLengthSquared();
		// Scaling by both squared lengths makes the test independent of vector size: it asks
		// whether the sine of the angle is at most 1e-6.
		if (crossLengthSquared <= PARALLEL_TOLERANCE * vector.spatialLengthSquared() * segment.spatialLengthSquared()) {
			return null;
		}
		Coordinate4D offset = getStart().minus(start);
		// Solves start + lambda * vector = segmentStart + mu * segment by crossing both sides with
		// each direction. For the segment (0,0,0)-(2,0,0) and the line from (1,-1,0) along
		// (0,1,0), cross = (0,0,-2), lambda = 1 and mu = 0.5, meeting at (1,0,0).
		double lambda = offset.cross(segment).spatialDotProduct(cross) / crossLengthSquared;
		double mu = offset.cross(vector).spatialDotProduct(cross) / crossLengthSquared;
		Coordinate4D onGivenLine = start.plus(vector.times(lambda));
		Coordinate4D onSegment = computeLocation(mu);
		double scale = Math.max(vector.spatialLength() * Math.abs(lambda), segment.spatialLength());
		// Non-parallel lines in space may be skew, so the two nearest points must agree within a
		// tolerance relative to the lengths involved, never tighter than 1e-6.
		if (onGivenLine.spatialDistanceFrom(onSegment) > 1.0e-6 * Math.max(scale, 1.0)) {
			return null;
		}
		return lambda;
	}
}
