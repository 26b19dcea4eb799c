/*
 * An ImageParameters variant whose pixel value transform is a linear transform fixed at
 * construction. Grid, range info and scale go to the superclass, while the component count comes
 * from a wrapped base parameter object.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;

public class LinearImageParameters extends ImageParameters
{
   private final ImageParameters baseParameters;
   private final LinearTransform1D linearTransform;

   public LinearImageParameters(ImageGrid grid, ImagePixelRangeInfo pixelRangeInfo, double scale,
                                ImageParameters baseParameters, LinearTransform1D linearTransform)
   {
      super(grid, pixelRangeInfo, scale);
      this.baseParameters = baseParameters;
      this.linearTransform = linearTransform;
   }

   public int getNumberOfComponents() { return baseParameters.getNumberOfComponents(); }

   public LinearTransform1D getLinearTransform() throws TransformException { return linearTransform; }

   /**
    * Always returns null, so this variant reports no padding range.
    */
   public ImagePixelRangeInfo getPixelPaddingValueRange() { return null; }
   /**
    * Delegates to getLinearTransform, so both getters return the same constructor-supplied object.
    */
   public Transform1D getPixelValueTransform() throws TransformException { return getLinearTransform(); }
}
