/*
 * Finds the real roots of a·x² + b·x + c once at construction and exposes their count and values;
 * main runs it on three command-line numbers.
 */
package Viewer.Imaging.MeasurementTools;

public class QuadraticSolver {
	/**
	 * The count stays 0 and both roots stay 0.0 when there is no real root or when a and b are
	 * both zero.
	 */
	private int rootCount = 0;
	private double root1 = 0.0;
	private double root2 = 0.0;

	public QuadraticSolver(double a, double b, double c) {
		solve(a, b, c);
	}

	public int getRootCount() {
		return rootCount;
	}

	public double getRoot1() {
		return root1;
	}

	public double getRoot2() {
		return root2;
	}

	private void solve(double a, double b, double c) {

		double dDiscriminant = ((b * b) - (4.0 * a * c));
		if (dDiscriminant < 0) {
			// no real roots
			return;
		}

		// When a is zero the discriminant is b², which is never negative, so a linear equation
		// always reaches this check; a=0, b=2, c=-4 gives the single root 2.
		if (a == 0.0) {
			if (b == 0.0) {
				return;
			}
			// single linear equation.
			rootCount = 1;
			root1 = -c / b;
			root2 = root1;
			return;
		}

		if (dDiscriminant == 0.0) {
			rootCount = 1;
		} else {
			rootCount = 2;
		}

		double dDenom = (2.0 * a);
		double dSqrtDiscriminant = Math.sqrt(dDiscriminant);
		double dOffset = dSqrtDiscriminant / dDenom;
		double dCenter = -b / dDenom;

		// For a=1, b=-3, c=2: discriminant 1, center 1.5 and offset 0.5, so the roots are 1 and 2;
		// with a negative a, root1 is the larger one.
		root1 = dCenter - dOffset;
		root2 = dCenter + dOffset;
	}

	public static void main(String args[]) {
		if (args.length != 3) {
			System.out.println("Expected 3 arguments");
			return;
		}
		// roots for ax^2 + bx + c
		double a = Double.parseDouble(args[0]);
		double b = Double.parseDouble(args[1]);
		double c = Double.parseDouble(args[2]);
		QuadraticSolver solver = new QuadraticSolver(a, b, c);
		System.out.println("Found " + solver.getRootCount() + " roots: " + solver.getRoot1() + ", " +
								solver.getRoot2());
	}
}
