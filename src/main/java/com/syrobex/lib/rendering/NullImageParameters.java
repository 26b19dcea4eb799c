/*
 * Provides a single shared ImageParameters for "no image", created when the class loads. Its
 * overrides fix one component, an identity pixel transform and no padding range, whatever the base
 * class would derive.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;

/**
 * Parameters standing for "no image": a 1x1 axial grid in its own frame of reference, one
 * component, identity pixel transform and no padding. Compare with {@link #getInstance()} by
 * reference.
 */
public final class NullImageParameters extends ImageParameters {

   /**
    * The private constructor makes this the only instance, which is why comparing by reference
    * works.
    */
   private static final NullImageParameters INSTANCE = new NullImageParameters();

   private NullImageParameters() {
      super(new ImageGrid(FrameOfReference.getInstance("NULL_IMAGE_PARAMETERS"), new ImageId(0), 1, 1,
            Coordinate4D.ZERO_COORD, Coordinate4D.X_VECTOR, Coordinate4D.Y_VECTOR, false, false, false),
            new ImagePixelRangeInfo(0, 0, 0), 1.0);
   }

   public static NullImageParameters getInstance() {
      return INSTANCE;
   }

   @Override
   public int getNumberOfComponents() {
      return 1;
   }

   @Override
   public Transform1D getPixelValueTransform() {
      return LinearTransform1D.createIdentityTransform();
   }

   @Override
   public ImagePixelRangeInfo getPixelPaddingValueRange() {
      // Callers get null here, so code that reads padding must handle it.
      return null;
   }
}
