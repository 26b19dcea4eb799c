/*
 * Holds a point or direction in space plus a time value as a 5×1 Jama column [x, y, z, t, 1],
 * whose last entry is kept at 1 and is exchanged raw with package code through the Matrix
 * constructor and getMatrix. Constructors build from components, arrays, Vectors, DICOM vectors or
 * a copy. The in-place methods (plusEquals, minusEquals, timesEquals) change this instance and
 * then restore the homogeneous 1, while plus, minus and times first copy and then apply them.
 * Lengths, dot and cross products, angles and rotations use only x, y and z, whereas equals,
 * hashCode, isNear and toString also cover t.
 */
package com.syrobex.lib.imaging.transform;

import Jama.Matrix;

import com.syrobex.datamodels.dicom.DicomVector;
import com.syrobex.datamodels.dicom.DicomVectors;

import java.util.Vector;

public class Coordinate4D {
	public static final int NUMBER_OF_SPATIAL_DIMENSIONS = 3;
	public static final int NUMBER_OF_DIMENSIONS = NUMBER_OF_SPATIAL_DIMENSIONS + 1;

	public static final int X_INDEX = 0;
	public static final int Y_INDEX = 1;
	public static final int Z_INDEX = 2;
	public static final int T_INDEX = NUMBER_OF_DIMENSIONS - 1;

	/**
	 * Each of these has t = 0 and the homogeneous entry 1.
	 */
	public static final Coordinate4D ZERO_COORD = new Coordinate4D(0.0, 0.0, 0.0);
	public static final Coordinate4D X_VECTOR = new Coordinate4D(1.0, 0.0, 0.0);
	public static final Coordinate4D Y_VECTOR = new Coordinate4D(0.0, 1.0, 0.0);
	public static final Coordinate4D Z_VECTOR = new Coordinate4D(0.0, 0.0, 1.0);

	/**
	 * The homogeneous entry sits in row 4, after x, y, z in rows 0 to 2 and t in row 3; get(int)
	 * and set(int, double) reject this index, so it cannot be read or overwritten through them.
	 */
	private static final int HOMOGENEOUS_INDEX = NUMBER_OF_DIMENSIONS;
	private static final int VECTOR_SIZE = NUMBER_OF_DIMENSIONS + 1;

	private Matrix mCoord;

	public static Coordinate4D from(DicomVector dicomVector) {
		return new Coordinate4D(dicomVector.getX(), dicomVector.getY(), dicomVector.getZ());
	}

	public Coordinate4D(Coordinate4D coord) {
		// All five rows, the homogeneous entry included, go into a newly allocated matrix, so the
		// copy and the source do not share storage.
		final double[][] what = coord.mCoord.getArray();
		mCoord = new Matrix(VECTOR_SIZE, 1);
		final double[][] m = mCoord.getArray();
		m[X_INDEX][0] = what[X_INDEX][0];
		m[Y_INDEX][0] = what[Y_INDEX][0];
		m[Z_INDEX][0] = what[Z_INDEX][0];
		m[T_INDEX][0] = what[T_INDEX][0];
		m[HOMOGENEOUS_INDEX][0] = what[HOMOGENEOUS_INDEX][0];
	}

	public Coordinate4D(double x, double y, double z, double t) {
		create(x, y, z, t);
	}

	public Coordinate4D(double x, double y, double z) {
		create(x, y, z, 0.0);
	}

	public Coordinate4D(double[] a) {
		// A 3-element array gets t = 0, so {1, 2, 3} becomes [1, 2, 3, 0, 1]; any length other
		// than 3 or 4 throws.
		if (a.length == 3)
			create(a[0], a[1], a[2], 0.0);
		else if (a.length == 4)
			create(a[0], a[1], a[2], a[3]);
		else
			throw new IllegalArgumentException("Vector must have length 3 or 4 (size = " + a.length + ")");
	}

	public Coordinate4D(Vector v) {
		// Elements must be Double because of the casts, and the first three are read before the
		// size check, so a Vector with fewer than three elements fails in get with the Vector's
		// own index exception instead of the size message.
		final double x = (Double) v.get(0);
		final double y = (Double) v.get(1);
		final double z = (Double) v.get(2);

		if (v.size() == 3)
			create(x, y, z, 0.0);
		else if (v.size() == 4)
			create(x, y, z, ((Double) v.get(3)).doubleValue());
		else
			throw new IllegalArgumentException("Vector must have length 3 or 4 (size = " + v.size() + ")");
	}

	public Coordinate4D() {
		create(0.0, 0.0, 0.0, 0.0);
	}

	/**
	 * The given matrix itself is kept, not copied, so later changes through either reference show
	 * in both; its homogeneous entry is left as the caller set it.
	 */
	Coordinate4D(Matrix m) {
		final int rows = m.getRowDimension();
		final int cols = m.getColumnDimension();

		if (rows != VECTOR_SIZE || cols != 1)
			throw new IllegalArgumentException(
				"Cannot construct a Coordinate4D with a Matrix of size " + rows + "x" + cols);

		mCoord = m;
	}

	/**
	 * A new Jama Matrix starts filled with zeros, so the homogeneous row must be set to 1
	 * explicitly before the four components are written.
	 */
	private void create(double x, double y, double z, double t) {
		mCoord = new Matrix(VECTOR_SIZE, 1);
		resetHomogeneousComponent();
		set(x, y, z, t);
	}

	private void resetHomogeneousComponent() {
		// Just make sure the "homogeneous" coordinate's value is always 1.0.
		mCoord.set(HOMOGENEOUS_INDEX, 0, 1.0);
	}

	// Setter methods.
	//
	public void set(double x, double y, double z, double t) {
		setX(x);
		setY(y);
		setZ(z);
		setT(t);
	}

	public void set(Coordinate4D coord) {
		set(coord.getX(), coord.getY(), coord.getZ(), coord.getT());
	}

	public void set(int i, double x) {
		// Index 4 and above are rejected so the homogeneous entry stays 1.
		if (i >= NUMBER_OF_DIMENSIONS)
			throw new IllegalArgumentException("Index out of range: " + i);

		mCoord.set(i, 0, x);
	}

	/**
	 * Math.round rounds halves upward, so 2.5 becomes 3.0 and -2.5 becomes -2.0.
	 */
	public void roundComponent(int i) {
		set(i, Math.round(get(i)));
	}

	public void setX(double x) {
		mCoord.set(X_INDEX, 0, x);
	}

	public void setY(double y) {
		mCoord.set(Y_INDEX, 0, y);
	}

	public void setZ(double z) {
		mCoord.set(Z_INDEX, 0, z);
	}

	public void setT(double t) {
		mCoord.set(T_INDEX, 0, t);
	}

	// Getter methods
	//
	public Vector getSpatialVector() {
		final Vector ret = new Vector(NUMBER_OF_SPATIAL_DIMENSIONS);
		ret.add(new Double(get(0)));
		ret.add(new Double(get(1)));
		ret.add(new Double(get(2)));
		return ret;
	}

	public double[] getSpatialArray() {
		return new double[] {getX(), getY(), getZ()};
	}

	public double get(int i) {
		if (i >= NUMBER_OF_DIMENSIONS)
			throw new IllegalArgumentException("Index out of range: " + i);

		return mCoord.get(i, 0);
	}

	public double getX() {
		return mCoord.get(X_INDEX, 0);
	}

	public double getY() {
		return mCoord.get(Y_INDEX, 0);
	}

	public double getZ() {
		return mCoord.get(Z_INDEX, 0);
	}

	public double getT() {
		return mCoord.get(T_INDEX, 0);
	}

	public int getMajorSpatialIndex() {
		return DicomVectors.getMajorSpatialAxis(new DicomVector(getX(), getY(), getZ())).ordinal();
	}

	/**
	 * Returns the live column, not a copy, so writes through it change this coordinate.
	 */
	Matrix getMatrix() {
		return mCoord;
	}

	// Arithmetic.
	//
	public Coordinate4D plusEquals(Coordinate4D other) {
		if (other == null)
			return this;

		mCoord.plusEquals(other.mCoord);
		// Adding the two columns also adds their homogeneous entries (1 + 1 = 2), so it is set
		// back to 1.
		resetHomogeneousComponent();
		return this;
	}

	public Coordinate4D plus(Coordinate4D other) {
		final Coordinate4D result = new Coordinate4D(this);
		result.plusEquals(other);
		return result;
	}

	public Coordinate4D minusEquals(Coordinate4D other) {
		if (other == null)
			return this;

		mCoord.minusEquals(other.mCoord);
		// Subtracting makes the homogeneous entry 1 − 1 = 0, so it is restored to 1.
		resetHomogeneousComponent();
		return this;
	}

	public Coordinate4D minus(Coordinate4D other) {
		final Coordinate4D result = new Coordinate4D(this);
		result.minusEquals(other);
		return result;
	}

	public Coordinate4D timesEquals(double x) {
		mCoord.timesEquals(x);
		// Scaling multiplies t and the homogeneous entry too; scaling by 3 makes the latter 3
		// until it is reset here.
		resetHomogeneousComponent();
		return this;
	}

	public Coordinate4D times(double x) {
		final Coordinate4D result = new Coordinate4D(this);
		result.timesEquals(x);
		return result;
	}

	/**
	 * increment and decrement change this instance; add, subtract and multiply return new
	 * instances and leave this one unchanged.
	 */
	public void increment(Coordinate4D coord) {
		plusEquals(coord);
	}

	public Coordinate4D add(Coordinate4D coord) {
		return this.plus(coord);
	}

	public void decrement(Coordinate4D coord) {
		minusEquals(coord);
	}

	public Coordinate4D subtract(Coordinate4D coord) {
		return minus(coord);
	}

	public Coordinate4D multiply(double f) {
		return times(f);
	}

	public Coordinate4D cross(Coordinate4D other) {
		// Only the spatial components of this Coordinate4D instance are included in the computation of the cross product.
		final Coordinate4D me = this;
		// The result starts from the no-arg constructor, so its t is 0; order matters, since
		// X_VECTOR.cross(Y_VECTOR) is Z_VECTOR while the reverse is its negative.
		final Coordinate4D result = new Coordinate4D();
		result.setX(me.getY() * other.getZ() - me.getZ() * other.getY());
		result.setY(me.getZ() * other.getX() - me.getX() * other.getZ());
		result.setZ(me.getX() * other.getY() - me.getY() * other.getX());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Coordinate4D))
			return false;

		final Coordinate4D other = (Coordinate4D) obj;
		// Compares x, y, z and t with exact ==, so values that differ only by rounding are
		// unequal; the homogeneous entry is not compared.
		return getX() == other.getX() && getY() == other.getY() && getZ() == other.getZ() && getT() == other.getT();
	}

	@Override
	public int hashCode() {
		int result = 17;
		long l = Double.doubleToLongBits(getX());
		result = 37 * result + (int) (l ^ (l >> 32));
		l = Double.doubleToLongBits(getY());
		result = 37 * result + (int) (l ^ (l >> 32));
		l = Double.doubleToLongBits(getZ());
		result = 37 * result + (int) (l ^ (l >> 32));
		l = Double.doubleToLongBits(getT());
		result = 37 * result + (int) (l ^ (l >> 32));
		return result;
	}

	public boolean isNear(Coordinate4D other, double fErr) {
		return isNear(other, 0.0, fErr);
	}

	public boolean isNear(Coordinate4D other, double percentErr, double fErr) {
		if (other == null)
			return false;

		// Rows 0 to 3 are compared, so t is checked along with x, y and z.
		final int spatialSize = mCoord.getRowDimension() - 1;
		for (int i = 0; i < spatialSize; ++i) {
			// The allowed error scales with this instance's component, not the other's: for a
			// component of 200 with percentErr 0.01 and fErr 0.5, the limit is 2.5.
			final double err = percentErr * Math.abs(mCoord.get(i, 0)) + fErr;
			if (Math.abs(mCoord.get(i, 0) - other.mCoord.get(i, 0)) > err)
				return false;
		}

		return true;
	}

	public boolean hasLength(double length, double fErr) {
		return (Math.abs(spatialLength() - length) < fErr);
	}

	public boolean hasLength(double length) {
		return (hasLength(length, 0));
	}

	public double spatialLengthSquared() {
		final double x = getX();
		final double y = getY();
		final double z = getZ();
		return (x * x + y * y + z * z);
	}

	public boolean hasZeroSpatialLength(double fErr) {
		// Compares squared values to avoid a square root; fErr 0.1 gives a threshold of 0.01 on
		// the squared length.
		return (spatialLengthSquared() <= (fErr * fErr));
	}

	public double spatialLength() {
		return Math.sqrt(spatialLengthSquared());
	}

	public double spatialDistanceFrom(Coordinate4D other) {
		final double dx = getX() - other.getX();
		final double dy = getY() - other.getY();
		final double dz = getZ() - other.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public double spatialDotProduct(Coordinate4D other) {
		return getX() * other.getX() + getY() * other.getY() + getZ() * other.getZ();
	}

	public double cosineAngle(Coordinate4D other) {
		final double len1 = this.spatialLength();
		final double len2 = other.spatialLength();
		// The angle is undefined for a zero-length vector, so NaN is returned.
		if (len1 == 0.0 || len2 == 0.0)
			return (Double.NaN);

		double ret = (this.spatialDotProduct(other) / len1 / len2);
		// Rounding can push the quotient slightly past ±1, which would make sqrt(1 − c²) in
		// sineAngle NaN; clamping prevents that.
		if (ret > 1.0)
			ret = 1.0;
		else if (ret < -1.0)
			ret = -1.0;
		return ret;
	}

	public double sineAngle(Coordinate4D other) {
		final double cosine = cosineAngle(other);
		if (Double.isNaN(cosine))
			return (Double.NaN);
		// The result lies between 0 and 1 and carries no sign, so it does not tell which side the
		// other vector lies on.
		return Math.sqrt(1 - cosine * cosine);
	}

	public Coordinate4D normalizeSpatialLength() {
		final double l = spatialLength();
		// A zero vector is left unchanged; t is saved and restored because timesEquals also scales
		// it. For (3, 4, 0, 7) the length is 5 and the result is (0.6, 0.8, 0, 7).
		if (l > 0) {
			final double t = getT();
			timesEquals(1 / l);
			setT(t);
		}
		return this;
	}

	public boolean isParallelTo(Coordinate4D c, double epsilon) {
		// Opposite-pointing vectors also pass because the sine at 180 degrees is 0; a zero-length
		// vector gives NaN, which makes this false.
		return (sineAngle(c) <= epsilon);
	}

	public boolean isPerpendicularTo(Coordinate4D c, double epsilon) {
		final double c_theta = cosineAngle(c);
		// A zero-length vector yields NaN, and the comparison with NaN is false.
		return (Math.abs(c_theta) <= epsilon);
	}

	@Override
	public String toString() {
		final StringBuffer buf = new StringBuffer();
		buf.append("[ ");

		final int spatialSize = mCoord.getRowDimension() - 1;
		for (int i = 0; i < spatialSize; i++) {
			if (i > 0)
				buf.append(", ");
			buf.append(mCoord.get(i, 0));
		}

		buf.append(" ]");
		return buf.toString();
	}

	public static boolean isOrthogonalSystem(Coordinate4D vec1, Coordinate4D vec2, Coordinate4D vec3, double epsilon) {
		// Checks that vec1 is perpendicular to vec2 and that vec3 lies along vec1 × vec2 in either
		// direction; any zero-length input makes the result false.
		return (vec1.isPerpendicularTo(vec2, epsilon) && vec1.cross(vec2).isParallelTo(vec3, epsilon));
	}

	public static boolean isOrthogonalSystem(Coordinate4D origin, Coordinate4D coord1, Coordinate4D coord2,
		Coordinate4D coord3, double epsilon) {
		// Turns the three points into vectors from the origin point before the check.
		return isOrthogonalSystem(coord1.minus(origin), coord2.minus(origin), coord3.minus(origin), epsilon);
	}

	/**
	 * Rotates the specified vector by angle (in radians) about an arbitrary vector axis.
	 */
	public static Coordinate4D rotateVector(Coordinate4D vector, Coordinate4D axis, double angle) {
		// Rodrigues' formula:
		// Rotate(x_vec, u_unitVec, theta) =
		// x_vec*cos(theta)+(u_unitVec x x_vec)*sin(theta)+u_unitVec*(u_unitVec dot x_vec)*(1-cos(theta))

		final Coordinate4D u = new Coordinate4D(axis).normalizeSpatialLength();
		// The vector is split into its part along the unit axis, u·(u·v), and the perpendicular
		// rest; only the rest is rotated, as x_vec·cos + (u × x_vec)·sin, and the axial part is
		// added back. Rotating X_VECTOR about Z_VECTOR by π/2: axial part 0, x_vec = (1, 0, 0), u
		// × x_vec = (0, 1, 0), result (0, 1, 0). A zero-length axis stays zero, so the result is
		// vector·cos(angle).
		Coordinate4D u_x_x = u.times(vector.spatialDotProduct(u)); // u * (u.x)
		final Coordinate4D x_vec = vector.minus(u_x_x); // x_vec (where x = x_vec + x_collinearToAxial)
		final Coordinate4D u_cross_x = u.cross(x_vec); // u x x_vec
		u_x_x = u_x_x.plus(x_vec.times(Math.cos(angle)).plus(u_cross_x.times(Math.sin(angle)))); // u * (u.x) + x_vec'

		return u_x_x;
	}

	/**
	 * Rotates point 'x' in 3D space about an arbitrary vector axis (centered at 'c'), through angle theta (radians).
	 */
	public static Coordinate4D rotatePoint(Coordinate4D x, Coordinate4D u_unitVec, Coordinate4D c, double theta) {
		// Shifts x so that c is the origin, rotates, then shifts back; the axis need not be a unit
		// vector because rotateVector normalizes it.
		return c.add(rotateVector(x.minus(c), u_unitVec, theta));
	}
}
