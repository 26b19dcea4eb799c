/*
 * Abstract base describing the geometry and pixel values of one image slice. An ImageGrid supplies
 * the size, frame of reference, pixel vectors and the transforms between slice and world
 * coordinates. The pixel range info holds the bounds of the stored values and their shift, and the
 * slice thickness limits the "in slice" test. Subclasses supply the component count, the pixel
 * value transform and the padding range, and convertPixelToReal applies that transform, falling
 * back to the raw value when it is missing.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.logging.DebugManager;

import java.awt.geom.Point2D;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

public abstract class ImageParameters {

   /**
    * Null grids, null range info and thicknesses of zero or less are rejected here, so later
    * methods can use these fields without checks.
    */
   protected ImageParameters(ImageGrid imageGrid, ImagePixelRangeInfo pixelRangeInfo, double sliceThickness) {
      if (imageGrid == null) {
         throw new IllegalArgumentException("ImageGrid must not be null");
      }
      if (pixelRangeInfo == null) {
         throw new IllegalArgumentException("ImagePixelRangeInfo must not be null");
      }
      if (sliceThickness <= 0) {
         throw new IllegalArgumentException("Slice thickness must be positive; is: " + sliceThickness);
      }
      mImageGrid = imageGrid;
      mImagePixelRangeInfo = pixelRangeInfo;
      mSliceThickness = sliceThickness;
   }

   public final ImageGrid getImageGrid() {
      return mImageGrid;
   }

   public final ImagePixelRangeInfo getImagePixelRangeInfo() {
      return mImagePixelRangeInfo;
   }

   public double getSliceThickness() {
      return mSliceThickness;
   }

   public final int getWidth() {
      return mImageGrid.getNumberOfColumns();
   }

   public final int getHeight() {
      return mImageGrid.getNumberOfRows();
   }

   public abstract int getNumberOfComponents();

   public final FrameOfReference getFrameOfReference() {
      return mImageGrid.getFrameOfReference();
   }

   public final boolean sameFrameOfReference(AbsoluteLocation location) {
      // Frames are compared by identity here, while isInSliceWorld uses equals; a null location
      // gives false.
      return location != null && location.getFrameOfReference() == getFrameOfReference();
   }

   public final Coordinate4D getMidpointWorld() {
      // The centre is found in slice coordinates with floating-point division, so a 512 by 512
      // image gives (256.0, 256.0) and a width of 5 gives 2.5.
      return mImageGrid.transformPointToWorld(getWidth() / 2.0, getHeight() / 2.0);
   }

   public final Coordinate4D getRowVector() {
      return mImageGrid.getPixelRowVector().normalizeSpatialLength();
   }

   public final Coordinate4D getColumnVector() {
      return mImageGrid.getPixelColumnVector().normalizeSpatialLength();
   }

   public final Coordinate4D getNormalVector() {
      // The normal is the cross product of row times column; swapping the operands would reverse
      // its direction.
      return getRowVector().cross(getColumnVector());
   }

   public final BoundedPlane getImagePlane() {
      // A zero-length image row or column vector means the plane is degenerate, so null is
      // returned and callers must handle it.
      if (mImageGrid.getImageColumnVector().spatialLengthSquared() == 0
            || mImageGrid.getImageRowVector().spatialLengthSquared() == 0) {
         return null;
      }
      return mImageGrid.getImageBoundedPlane();
   }

   public final AbsoluteLocation transformSliceToWorld(Point2D sliceLocation) {
      return new AbsoluteLocation(getFrameOfReference(), mImageGrid.transformPointToWorld(sliceLocation));
   }

   public final Point2D transformWorldToSlice(AbsoluteLocation worldLocation) {
      // A location in another frame throws an exception instead of being transformed with this
      // grid.
      if (worldLocation.getFrameOfReference() != getFrameOfReference()) {
         throw new IllegalArgumentException("expected frame [" + getFrameOfReference() + "] but was ["
               + worldLocation.getFrameOfReference() + "]");
      }
      return mImageGrid.transformPointToSlice(worldLocation.getCoordinate4D());
   }

   public final boolean isInSliceWorld(AbsoluteLocation pointWorld) {
      if (pointWorld == null) {
         return false;
      }
      // A point counts as in the slice when it lies within half the thickness of the grid plane; a
      // thickness of 5 allows a distance of 2.5.
      return getFrameOfReference().equals(pointWorld.getFrameOfReference())
            && ImageGridUtils.isDistanceToPointWithinLimit(mImageGrid, pointWorld.getCoordinate4D(),
                  getSliceThickness() / 2.0);
   }

   public final double getImagePixelAspectRatio() {
      double pixelHeight = getPixelHeight();
      // A pixel height of zero returns 1 instead of dividing, which for doubles would give
      // infinity or NaN.
      if (pixelHeight == 0) {
         return 1;
      }
      // A pixel width of 0.5 and a height of 0.25 give 2.0.
      return getPixelWidth() / pixelHeight;
   }

   public final double getPixelWidth() {
      return mImageGrid.getPixelRowVector().spatialLength();
   }

   public final double getPixelHeight() {
      return mImageGrid.getPixelColumnVector().spatialLength();
   }

   public final Coordinate4D getImageOriginWorld() {
      return mImageGrid.getOrigin();
   }

   public abstract Transform1D getPixelValueTransform() throws TransformException;

   public abstract ImagePixelRangeInfo getPixelPaddingValueRange();

   public final double convertPixelToReal(double pixelValue) {
      // The transform is fetched again on each call; a TransformException is logged and the input
      // is returned unchanged, so callers cannot tell a failed conversion from an identity
      // transform.
      try {
         return getPixelValueTransform().transform(pixelValue);
      } catch (TransformException e) {
         DebugManager.getDefault().printException("Image does not have pixel to real transformation.", e);
         return pixelValue;
      }
   }

   private final ImageGrid mImageGrid;
   private final ImagePixelRangeInfo mImagePixelRangeInfo;
   private final double mSliceThickness;
   /**
    * A range of stored pixel values together with the shift the image source adds to every
    * stored value (the IMS J2C pixel value shift). For example, stored values [-1024, 3071] with
    * a shift of 1024 give the shifted range [0, 4095].
    */
   public static final class ImagePixelRangeInfo {
      private final int mMinimum;
      private final int mMaximum;
      private final int mShift;

      /** The bounds may come in either order; they are stored sorted. */
      public ImagePixelRangeInfo(int minimum, int maximum, int shift) {
         mMinimum = Math.min(minimum, maximum);
         mMaximum = Math.max(minimum, maximum);
         mShift = shift;
      }

      public static ImagePixelRangeInfo of(Range storedRange, int shift) {
         // A null range gives null, not an exception; the bounds are read with getMinimumInteger
         // and getMaximumInteger.
         return storedRange == null ? null
               : new ImagePixelRangeInfo(storedRange.getMinimumInteger(), storedRange.getMaximumInteger(), shift);
      }

      public int getMinimum() {
         return mMinimum;
      }

      public int getMaximum() {
         return mMaximum;
      }

      public int getShift() {
         return mShift;
      }

      /** The stored (unshifted) values. */
      public Range toPixelRange() {
         return new IntRange(mMinimum, mMaximum);
      }

      /** The stored values plus the shift, as the image source delivers them. */
      public Range toShiftedPixelRange() {
         // The sums use int arithmetic, so bounds near the int limits wrap around.
         return new IntRange(mMinimum + mShift, mMaximum + mShift);
      }

      @Override
      public boolean equals(Object obj) {
         if (!(obj instanceof ImagePixelRangeInfo)) {
            return false;
         }
         ImagePixelRangeInfo other = (ImagePixelRangeInfo) obj;
         // The shift is part of equality, so equal bounds with different shifts are not equal.
         return mMinimum == other.mMinimum && mMaximum == other.mMaximum && mShift == other.mShift;
      }

      @Override
      public int hashCode() {
         // Uses the same three fields as equals, so equal instances get equal hash codes.
         return (mMinimum * 31 + mMaximum) * 31 + mShift;
      }

      @Override
      public String toString() {
         // For example, bounds -1024 and 3071 with shift 1024 print as "[-1024, 3071] shift 1024".
         return "[" + mMinimum + ", " + mMaximum + "] shift " + mShift;
      }
   }
}
