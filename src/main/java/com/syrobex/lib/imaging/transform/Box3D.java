/*
 * An immutable box, held as copies of an origin and three edge vectors. It lists its corners and
 * bounds where they fall along a line.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.tools.lib.math.DoubleRange;

/**
 * The parallelepiped origin + a * rowVector + b * columnVector + c * depthVector for a, b and c
 * from 0 to 1.
 */
public class Box3D {
	private final Coordinate4D mOrigin;
	private final Coordinate4D mRowVector;
	private final Coordinate4D mColumnVector;
	private final Coordinate4D mDepthVector;

	public Box3D(Coordinate4D origin, Coordinate4D rowVector, Coordinate4D columnVector, Coordinate4D depthVector) {
		mOrigin = new Coordinate4D(origin);
		mRowVector = new Coordinate4D(rowVector);
		mColumnVector = new Coordinate4D(columnVector);
		mDepthVector = new Coordinate4D(depthVector);
	}

	/**
	 * The eight corners.
	 */
	public Coordinate4D[] getCorners() {
		Coordinate4D[] corners = new Coordinate4D[8];
		for (int i = 0; i < corners.length; i++) {
			Coordinate4D corner = new Coordinate4D(mOrigin);
			// Bits 0, 1 and 2 of the index choose the row, column and depth vectors. So corner 0
			// is the origin, corner 5 is origin + row + depth, and corner 7 is the opposite
			// corner.
			if ((i & 1) != 0) {
				corner.plusEquals(mRowVector);
			}
			if ((i & 2) != 0) {
				corner.plusEquals(mColumnVector);
			}
			if ((i & 4) != 0) {
				corner.plusEquals(mDepthVector);
			}
			corners[i] = corner;
		}
		return corners;
	}

	/**
	 * The range of the line's parameter t over the points of the line nearest to the corners.
	 */
	public DoubleRange projectCornersToLine(ParametricLine line) {
		double minimum = Double.POSITIVE_INFINITY;
		double maximum = Double.NEGATIVE_INFINITY;
		// There are always eight corners, so the range never keeps its infinite starting values.
		for (Coordinate4D corner : getCorners()) {
			double t = line.computeDisplacement(corner);
			minimum = Math.min(minimum, t);
			maximum = Math.max(maximum, t);
		}
		return new DoubleRange(minimum, maximum);
	}
}
