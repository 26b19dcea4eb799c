/*
 * Maps points through a deformation grid: each point is moved by a displacement vector trilinearly
 * interpolated from a regular grid of samples, placed by a center and a voxel spacing. Vectors
 * cannot use that per-point field. Instead, the constructor fits a single rotation plus
 * translation to the grid by sampling the grid's region and pushing each sample through
 * transformPoint. transformVector then uses only that fit's rotation. The constructor must
 * therefore assign every grid field before it calls fitAffine. The transform reports itself as not
 * affine and has no inverse.
 */
package MelvaVo;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

final class GridTransform implements SpatialTransform {

   private final Coordinate4D gridDimensions;
   private final Coordinate4D voxelSpacing;
   private final Coordinate4D center;
   /**
    * Flat array with x varying fastest, then y, then z: sample (x, y, z) sits at x + nx * (y + ny
    * * z), so it must hold at least nx * ny * nz entries.
    */
   private final Coordinate4D[] samples;

   private final SpatialTransform affine;

   GridTransform(Coordinate4D gridDimensions, Coordinate4D voxelSpacing, Coordinate4D center, Coordinate4D[] samples) {
      this.gridDimensions = gridDimensions;
      this.voxelSpacing = voxelSpacing;
      this.center = center;
      this.samples = samples;

      // Must stay last: fitAffine calls transformPoint, which reads gridDimensions, voxelSpacing,
      // center and samples.
      this.affine = fitAffine();
   }

   @Override
   public Coordinate4D transformPoint(Coordinate4D v) {
      // The interpolated sample is a displacement, so it is added to the input point rather than
      // returned as the result.
      return v.add(interpolate(v));
   }

   @Override
   public Coordinate4D transformVector(Coordinate4D v) {
      // Subtracting the image of the origin cancels the fitted translation, leaving only the
      // rotation applied to v.
      return affine.transformPoint(v).subtract(affine.transformPoint(new Coordinate4D(0, 0, 0)));
   }

   /**
    * Least-squares rigid fit (the Kabsch method). It takes both centroids, sums the outer products
    * of the centered pairs into H, and decomposes H = U S V^T. The rotation is R = V diag(1, 1, d)
    * U^T and the translation is centroidTo - R * centroidFrom. The result is packed into a 4x4
    * homogeneous matrix. Both lists must be index-aligned pairs of equal length.
    */
   private static Matrix computeRigidTransform(List<Coordinate4D> from, List<Coordinate4D> to) {
      assert from.size() == to.size();

      Coordinate4D sumFrom = new Coordinate4D(0, 0, 0);
      Coordinate4D sumTo = new Coordinate4D(0, 0, 0);

      for (int i = 0; i < from.size(); i++) {
         sumFrom = sumFrom.add(from.get(i));
         sumTo = sumTo.add(to.get(i));
      }

      Coordinate4D centerFrom = sumFrom.times(1.0f / from.size());
      Coordinate4D centerTo = sumTo.times(1.0f / to.size());

      Matrix mH = new Matrix(3, 3);

      for (int i = 0; i < from.size(); i++) {
         mH = mH.plus(outerProduct(from.get(i).subtract(centerFrom), to.get(i).subtract(centerTo)));
      }

      SingularValueDecomposition svd = mH.svd();

      Matrix mVmUT = svd.getV().times(svd.getU().transpose());

      Matrix mX = Matrix.identity(3, 3);
      // d is the determinant of V U^T. When that product is a reflection (d = -1), flipping the
      // last axis makes R a proper rotation; otherwise d = 1 and this is the identity.
      mX.set(2, 2, mVmUT.det());

      Matrix mR = svd.getV().times(mX).times(svd.getU().transpose());

      // Chosen so that R applied to the source centroid lands exactly on the target centroid.
      Matrix mLambda = toColumnMatrix(centerTo).minus(mR.times(toColumnMatrix(centerFrom)));

      Matrix result = Matrix.identity(4, 4);
      result.setMatrix(0, 2, 0, 2, mR);
      result.set(0, 3, mLambda.get(0, 0));
      result.set(1, 3, mLambda.get(1, 0));
      result.set(2, 3, mLambda.get(2, 0));

      return result;
   }

   private static Matrix toColumnMatrix(Coordinate4D coordinate) {
      Matrix result = new Matrix(3, 1);
      result.set(0, 0, coordinate.getX());
      result.set(1, 0, coordinate.getY());
      result.set(2, 0, coordinate.getZ());
      return result;
   }

   private SpatialTransform fitAffine() {
      List<Coordinate4D> from = Lists.newArrayList();
      List<Coordinate4D> to = Lists.newArrayList();

      // A step of one tenth of the extent per axis gives roughly ten samples per axis, about a
      // thousand points; float accumulation can add one more step.
      final double resolution = 0.1f;

      // Half of spacing times dimensions, so finish is the low corner and start the high corner of
      // the sampled box. The box reaches half a voxel beyond the outermost grid nodes, and points
      // there are handled by the clamping in interpolate.
      Coordinate4D size = RegistrationTransformParser.multiply2(voxelSpacing, gridDimensions).times(0.5);
      Coordinate4D finish = center.subtract(size);
      Coordinate4D start = center.add(size);
      Coordinate4D delta = start.subtract(finish).times(resolution);

      for (double z = finish.getZ(); z < start.getZ(); z += delta.getZ()) {
         for (double y = finish.getY(); y < start.getY(); y += delta.getY()) {
            for (double x = finish.getX(); x < start.getX(); x += delta.getX()) {
               Coordinate4D point = new Coordinate4D(x, y, z);
               from.add(point);
               // Depends on the grid fields already being set, which is why fitAffine runs at the
               // end of the constructor.
               to.add(transformPoint(point));
            }
         }
      }

      return new AffineTransform(computeRigidTransform(from, to));
   }

   /**
    * Returns v1 * v2^T, so entry (i, j) is v1[i] * v2[j].
    */
   private static Matrix outerProduct(Coordinate4D v1, Coordinate4D v2) {
      double[][] entries = new double[][] {
            {v1.getX() * v2.getX(), v1.getX() * v2.getY(), v1.getX() * v2.getZ()},
            {v1.getY() * v2.getX(), v1.getY() * v2.getY(), v1.getY() * v2.getZ()},
            {v1.getZ() * v2.getX(), v1.getZ() * v2.getY(), v1.getZ() * v2.getZ()}
      };
      return new Matrix(entries);
   }

   @Override
   public boolean isAffine() {
      return false;
   }

   @Override
   public SpatialTransform inverse() {
      throw new UnsupportedOperationException();
   }

   /**
    * Trilinear interpolation. It finds the lower grid corner of the cell containing v, blends
    * along x on the cell's four x-edges, then along y, then along z.
    */
   private Coordinate4D interpolate(Coordinate4D v) {

      Coordinate4D gridCoordinates = toGridCoordinates(v);

      // Get discrete grid coordinates
      Coordinate4D p000 = gridCoordinates;
      // Clamps the corner to [0, n - 2] so that corner + 1 stays inside the grid. For example,
      // with nx = 5, a grid x of 4.7 floors to 4, is clamped to 3, and has a fraction of 1.7 that
      // is clipped to 1 below, giving exactly sample 4. Each dimension must be at least 2;
      // otherwise the corner becomes -1 and sampleAt throws.
      p000 = new Coordinate4D(Math.floor(p000.getX()), Math.floor(p000.getY()), Math.floor(p000.getZ()));

      // Clamp grid coordinates to grid bounds
      p000 = new Coordinate4D(
            p000.getX() < 0 ? 0 : p000.getX() > gridDimensions.getX() - 2 ? gridDimensions.getX() - 2 : p000.getX(),
            p000.getY() < 0 ? 0 : p000.getY() > gridDimensions.getY() - 2 ? gridDimensions.getY() - 2 : p000.getY(),
            p000.getZ() < 0 ? 0 : p000.getZ() > gridDimensions.getZ() - 2 ? gridDimensions.getZ() - 2 : p000.getZ());

      Coordinate4D relativeCoordinates = gridCoordinates.subtract(p000);
      // Clipping the fraction to [0, 1] makes points outside the grid take the values on the
      // nearest face instead of extrapolating.
      Coordinate4D clippedRelativeCoordinates = new Coordinate4D(
            relativeCoordinates.getX() < 0 ? 0 : relativeCoordinates.getX() > 1 ? 1 : relativeCoordinates.getX(),
            relativeCoordinates.getY() < 0 ? 0 : relativeCoordinates.getY() > 1 ? 1 : relativeCoordinates.getY(),
            relativeCoordinates.getZ() < 0 ? 0 : relativeCoordinates.getZ() > 1 ? 1 : relativeCoordinates.getZ());
      relativeCoordinates = clippedRelativeCoordinates;

      Coordinate4D xAxis = new Coordinate4D(1, 0, 0);
      // c00, c10, c01 and c11 are the x-blends along the edges at (y, z) offsets (0,0), (1,0),
      // (0,1) and (1,1).
      Coordinate4D c00 = sampleAt(p000).multiply(1 - relativeCoordinates.getX()).add(sampleAt(p000.add(xAxis)).multiply(relativeCoordinates.getX()));

      Coordinate4D yAxis = new Coordinate4D(0, 1, 0);
      Coordinate4D c10 = sampleAt(p000.add(yAxis)).multiply(1 - relativeCoordinates.getX()).add(sampleAt(p000.add(xAxis).add(yAxis)).multiply(relativeCoordinates.getX()));

      Coordinate4D zAxis = new Coordinate4D(0, 0, 1);
      Coordinate4D c01 = sampleAt(p000.add(zAxis)).multiply(1 - relativeCoordinates.getX()).add(sampleAt(p000.add(xAxis).add(zAxis)).multiply(relativeCoordinates.getX()));

      Coordinate4D c11 = sampleAt(p000.add(yAxis).add(zAxis)).multiply(1 - relativeCoordinates.getX()).add(sampleAt(p000.add(xAxis).add(yAxis).add(zAxis)).multiply(relativeCoordinates.getX()));

      // c0 blends along y at the lower z, c1 along y at the upper z.
      Coordinate4D c0 = c00.multiply(1 - relativeCoordinates.getY()).add(c10.multiply(relativeCoordinates.getY()));
      Coordinate4D c1 = c01.multiply(1 - relativeCoordinates.getY()).add(c11.multiply(relativeCoordinates.getY()));

      return c0.multiply(1 - relativeCoordinates.getZ()).add(c1.multiply(relativeCoordinates.getZ()));
   }

   private Coordinate4D sampleAt(Coordinate4D v) {
      checkIndexRange(v.getX(), gridDimensions.getX(), "X");
      checkIndexRange(v.getY(), gridDimensions.getY(), "Y");
      checkIndexRange(v.getZ(), gridDimensions.getZ(), "Z");
      // Fractional indices pass the range check; the cast truncates the combined index.
      return samples[(int) (v.getX() + gridDimensions.getX() * (v.getY() + gridDimensions.getY() * v.getZ()))];
   }

   private static void checkIndexRange(double value, double extent, String axis) {
      // Accepts any value in [0, extent), including fractional values, and reports the axis and
      // the bad value in the exception.
      if (value < 0 || value >= extent) {
         throw new IllegalArgumentException("index out of range: " + "Value " + axis + " should have been between 0 and " + extent + " but was " + value);
      }
   }

   private Coordinate4D toGridCoordinates(Coordinate4D offset) {
      // Half the distance between the first and last nodes, so node 0 lies at center minus this
      // and node n - 1 at center plus it. For example, with nx = 5, spacing 2 and center 0, the
      // half is 4, x = -4 maps to grid 0 and x = 4 to grid 4.
      Coordinate4D bottomLeftTopRight = RegistrationTransformParser.multiply2(voxelSpacing, gridDimensions.subtract(new Coordinate4D(1, 1, 1))).multiply(0.5);
      return RegistrationTransformParser.divide(offset.subtract(center).add(bottomLeftTopRight), voxelSpacing);
   }
}
