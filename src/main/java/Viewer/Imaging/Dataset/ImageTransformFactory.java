package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.SliceStack;
import com.syrobex.lib.imaging.ImageId;

public interface ImageTransformFactory {
   /**
    * Each call opens one more reference on the stack's series, then wraps that series and the
    * given id.
    */
   ImageTransformFactory DEFAULT = new ImageTransformFactory() {
      public DatasetImageRef createTransform(SliceStack stack, ImageId Position) {
         // Get the parent dataset and make sure a reference is open on its series
         ImageDataset parent = stack.getSeries();
         parent.getStudySeries().addViewReference();

         return new DatasetImageRef(parent, Position);
      }
   };

   DatasetImageRef createTransform(SliceStack stack, ImageId ImageID);
}
