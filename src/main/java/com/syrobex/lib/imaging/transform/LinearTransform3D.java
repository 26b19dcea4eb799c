/*
 * Holds a 5x5 Jama matrix, copied in and out, that maps homogeneous Coordinate4D columns; points
 * get the translation and vectors do not. The vector constructor checks that the three axes span
 * space before the transform can be used, and the normalLength variant builds the third axis for a
 * slice stack.
 */
package com.syrobex.lib.imaging.transform;

import Jama.Matrix;

/**
 * An affine transform of space: a point (a, b, c) goes to origin + a * xVector + b * yVector +
 * c * zVector; t is kept. Held as the 5x5 homogeneous matrix that multiplies a Coordinate4D
 * column (x, y, z, t, 1).
 */
public class LinearTransform3D {
	private static final int SIZE = 5;
	private static final int T_INDEX = 3;
	private static final int HOMOGENEOUS_INDEX = 4;
	private static final double SINGULAR_TOLERANCE = 1.0e-12;

	private final Matrix mMatrix;

	public LinearTransform3D(Matrix matrix) {
		// Only a 5x5 matrix matches the (x, y, z, t, 1) column.
		if (matrix.getRowDimension() != SIZE || matrix.getColumnDimension() != SIZE) {
			throw new IllegalArgumentException("A 3D transform matrix must be 5x5, not "
					+ matrix.getRowDimension() + "x" + matrix.getColumnDimension());
		}
		// Copied so that later changes to the caller's matrix do not alter this transform.
		mMatrix = matrix.copy();
	}

	/**
	 * @throws TransformException when the three vectors do not span space
	 */
	public LinearTransform3D(Coordinate4D origin, Coordinate4D xVector, Coordinate4D yVector, Coordinate4D zVector)
			throws TransformException {
		mMatrix = new Matrix(SIZE, SIZE);
		setColumn(0, xVector);
		setColumn(1, yVector);
		setColumn(2, zVector);
		// Row 3 keeps t apart from the spatial axes, and its last column adds origin t, so points
		// shift in t by that amount.
		mMatrix.set(T_INDEX, T_INDEX, 1.0);
		mMatrix.set(0, HOMOGENEOUS_INDEX, origin.getX());
		mMatrix.set(1, HOMOGENEOUS_INDEX, origin.getY());
		mMatrix.set(2, HOMOGENEOUS_INDEX, origin.getZ());
		mMatrix.set(T_INDEX, HOMOGENEOUS_INDEX, origin.getT());
		mMatrix.set(HOMOGENEOUS_INDEX, HOMOGENEOUS_INDEX, 1.0);
		// The absolute triple product is the box volume. Dividing it by the product of the lengths
		// gives a size-free measure that is 1 for orthogonal unit axes and near 0 when the axes
		// nearly share a plane or one of them is zero.
		double volume = Math.abs(xVector.cross(yVector).spatialDotProduct(zVector));
		double scale = xVector.spatialLength() * yVector.spatialLength() * zVector.spatialLength();
		// The matrix is already filled, but the throw means no instance escapes.
		if (scale == 0 || volume <= SINGULAR_TOLERANCE * scale) {
			throw new TransformException("The vectors " + xVector + ", " + yVector + " and " + zVector
					+ " do not span space");
		}
	}

	/**
	 * The z vector is the unit normal of the x and y vectors times normalLength.
	 */
	public LinearTransform3D(Coordinate4D origin, Coordinate4D xVector, Coordinate4D yVector, double normalLength)
			throws TransformException {
		// normalLength sets the slice spacing: x (1,0,0), y (0,1,0) and length 2.5 give z
		// (0,0,2.5).
		this(origin, xVector, yVector, xVector.cross(yVector).normalizeSpatialLength().times(normalLength));
	}

	private void setColumn(int column, Coordinate4D vector) {
		mMatrix.set(0, column, vector.getX());
		mMatrix.set(1, column, vector.getY());
		mMatrix.set(2, column, vector.getZ());
	}

	public Matrix getMatrix() {
		return mMatrix.copy();
	}

	public Matrix getInverseMatrix() {
		return mMatrix.inverse();
	}

	public Coordinate4D transform(Coordinate4D point) {
		return new Coordinate4D(mMatrix.times(point.getMatrix()));
	}

	/**
	 * The vector turned and scaled, without the translation.
	 */
	public Coordinate4D transformVector(Coordinate4D vector) {
		// A zero homogeneous entry drops the whole last column, so neither the origin nor its t
		// offset is added. Working on a copy leaves the coordinate's own matrix unchanged.
		Matrix column = vector.getMatrix().copy();
		column.set(HOMOGENEOUS_INDEX, 0, 0.0);
		Matrix result = mMatrix.times(column);
		return new Coordinate4D(result.get(0, 0), result.get(1, 0), result.get(2, 0), result.get(T_INDEX, 0));
	}

	public LinearTransform3D inverse() {
		return new LinearTransform3D(getInverseMatrix());
	}

	@Override
	public String toString() {
		return "LinearTransform3D" + java.util.Arrays.deepToString(mMatrix.getArray());
	}
}
