/*
 * Applies a 4x4 homogeneous matrix to 3D points and direction vectors, and can build the inverse
 * transform. Vectors reuse the point path and cancel the translation.
 */
package MelvaVo;

import Jama.Matrix;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class AffineTransform implements SpatialTransform {

   private final Matrix matrix;

   public AffineTransform(Matrix matrix) {
      assert matrix.getRowDimension() == 4;
      assert matrix.getColumnDimension() == 4;
      this.matrix = matrix;
   }

   @Override
   public Coordinate4D transformPoint(Coordinate4D v) {
      // A homogeneous w of 1 makes the fourth matrix column act as a translation.
      Matrix ma = new Matrix(4, 1);
      ma.set(0, 0, v.getX());
      ma.set(1, 0, v.getY());
      ma.set(2, 0, v.getZ());
      ma.set(3, 0, 1);
      Matrix result = matrix.times(ma);
      // Row 3 of the product is dropped without dividing by it, which matches a bottom row of 0 0
      // 0 1.
      return new Coordinate4D(result.get(0, 0), result.get(1, 0), result.get(2, 0));
   }

   @Override
   public Coordinate4D transformVector(Coordinate4D v) {
      // Subtracting the image of the origin cancels the translation, leaving only the linear part.
      return transformPoint(v).subtract(transformPoint(new Coordinate4D(0, 0, 0)));
   }

   @Override
   public SpatialTransform inverse() {
      // Jama throws a RuntimeException when the matrix is singular.
      return new AffineTransform(matrix.inverse());
   }

   @Override
   public boolean isAffine() {
      return true;
   }
}
