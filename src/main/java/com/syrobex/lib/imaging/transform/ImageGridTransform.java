/*
 * An immutable affine map between the pixel positions of one image and world coordinates, carrying
 * a calibration flag along. transformPointToWorld goes forward, and transformPointToSlice inverts
 * it by projecting onto the plane.
 */
package com.syrobex.lib.imaging.transform;

import java.awt.geom.Point2D;

/**
 * Maps the (column, row) positions of an image grid to world coordinates: origin + x *
 * pixelRowVector + y * pixelColumnVector, where the origin is the centre of pixel (0, 0).
 */
public class ImageGridTransform {
	private final Coordinate4D mOrigin;
	private final Coordinate4D mPixelRowVector;
	private final Coordinate4D mPixelColumnVector;
	private final boolean mCalibrated;

	public ImageGridTransform(Coordinate4D origin, Coordinate4D pixelRowVector, Coordinate4D pixelColumnVector,
			boolean calibrated) {
		mOrigin = new Coordinate4D(origin);
		mPixelRowVector = new Coordinate4D(pixelRowVector);
		mPixelColumnVector = new Coordinate4D(pixelColumnVector);
		mCalibrated = calibrated;
	}

	public Coordinate4D getOrigin() {
		return new Coordinate4D(mOrigin);
	}

	public Coordinate4D getPixelRowVector() {
		return new Coordinate4D(mPixelRowVector);
	}

	public Coordinate4D getPixelColumnVector() {
		return new Coordinate4D(mPixelColumnVector);
	}

	public boolean isCalibrated() {
		return mCalibrated;
	}

	public Coordinate4D transformPointToWorld(double gridX, double gridY) {
		return mOrigin.plus(mPixelRowVector.times(gridX)).plus(mPixelColumnVector.times(gridY));
	}

	public Coordinate4D transformPointToWorld(Point2D point) {
		return transformPointToWorld(point.getX(), point.getY());
	}

	/**
	 * The grid position of the point's projection onto the image plane.
	 */
	public Point2D transformPointToSlice(Coordinate4D worldCoord) {
		// Solves the normal equations [rr rc; rc cc] (x, y) = (pr, pc) by Cramer's rule, which
		// gives the least-squares position and so also handles non-orthogonal pixel vectors.
		Coordinate4D offset = worldCoord.minus(mOrigin);
		double rr = mPixelRowVector.spatialDotProduct(mPixelRowVector);
		double cc = mPixelColumnVector.spatialDotProduct(mPixelColumnVector);
		double rc = mPixelRowVector.spatialDotProduct(mPixelColumnVector);
		double pr = offset.spatialDotProduct(mPixelRowVector);
		double pc = offset.spatialDotProduct(mPixelColumnVector);
		double determinant = rr * cc - rc * rc;
		// Parallel or zero pixel vectors leave no unique solution, so each axis is then projected
		// alone, and a zero-length vector gives 0.
		if (determinant == 0) {
			return new Point2D.Double(rr == 0 ? 0 : pr / rr, cc == 0 ? 0 : pc / cc);
		}
		// With origin 0, row (0.5,0,0), column (0,0.5,0) and point (1,2,3): rr = cc = 0.25, rc =
		// 0, pr = 0.5 and pc = 1, giving (2, 4); the z part is dropped.
		return new Point2D.Double((pr * cc - pc * rc) / determinant, (pc * rr - pr * rc) / determinant);
	}

	@Override
	public String toString() {
		return "ImageGridTransform(" + mOrigin + ", " + mPixelRowVector + ", " + mPixelColumnVector
				+ (mCalibrated ? ", calibrated" : "") + ")";
	}
}
