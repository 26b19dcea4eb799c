/*
 * Pairs two equal-length lists of image IDs by position and answers lookups in both directions.
 * The constructor fills two hash maps that mirror each other; a size mismatch or a repeated ID on
 * either side aborts construction with IllegalArgumentException. Lookups are synchronized on the
 * instance, and getTarget and getSource throw for an unknown key instead of returning null.
 */
package Viewer.Imaging.Dataset;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;
import java.util.Map;

public class ImageIdMapping {
   private final Map<ImageId, ImageId> sourceToTarget = Maps.newHashMap();
   private final Map<ImageId, ImageId> targetToSource = Maps.newHashMap();

   public ImageIdMapping(List<ImageId> sourceImages, List<ImageId> targetImages) {
      populate(sourceImages, targetImages);
   }

   private void populate(List<ImageId> source, List<ImageId> target) {
      if (source.size() != target.size()) {
         throw new IllegalArgumentException(
            "Lists of source and target ImageIds have different sizes:  " +
            "source size " + source.size() + ", target size " + target.size());
      }

      for (int i = 0, imageCount = source.size(); i < imageCount; ++i) {
         ImageId viewImage = source.get(i);
         ImageId hangingImage = target.get(i);

         // Both duplicate checks run before either put. For example, sources [a,b] with targets
         // [x,x] fail at index 1 after only a->x was stored.
         if (targetToSource.containsKey(hangingImage)) {
            throw new IllegalArgumentException("Duplicate target ImageId " + hangingImage);
         }
         if (sourceToTarget.containsKey(viewImage)) {
            throw new IllegalArgumentException("Duplicate source ImageId " + viewImage);
         }

         targetToSource.put(hangingImage, viewImage);
         sourceToTarget.put(viewImage, hangingImage);
      }
   }

   public synchronized boolean containsSource(ImageId sourceImage) {
      return sourceToTarget.containsKey(sourceImage);
   }

   public synchronized boolean containsTarget(ImageId targetImage) {
      return targetToSource.containsKey(targetImage);
   }

   public synchronized ImageId getTarget(ImageId sourceImage) {
      ImageId targetImage =  sourceToTarget.get(sourceImage);
      if (targetImage == null) {
         throw new IllegalArgumentException("Unknown source image " + sourceImage);
      }
      return targetImage;
   }

   public synchronized ImageId getSource(ImageId targetImage) {
      ImageId sourceImage =  targetToSource.get(targetImage);
      if (sourceImage == null) {
         throw new IllegalArgumentException("Unknown target image " + targetImage);
      }
      return sourceImage;
   }

   /**
    * This also equals the target-side count, because each accepted pair adds one entry to each
    * map.
    */
   public synchronized int size() {
      return sourceToTarget.size();
   }
}
