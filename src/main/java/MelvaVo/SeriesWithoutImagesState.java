/*
 * A ConnectionState for a series that has no images. It shows a single NO_IMAGES placeholder
 * thumbnail and reports an empty image-id map. Thumbnail and stacking requests are treated as
 * programming errors and throw IllegalStateException, while exit and the study-info callbacks do
 * nothing.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

public class SeriesWithoutImagesState implements ConnectionState {
   private static final String NAME = "Series Without Images Wavelet Generator State";
   /**
    * Static and shared by every instance; the one-element list is immutable, so handing it out
    * cannot change it.
    */
   private static ImmutableList<ThumbnailDescriptor> thumbnailDescriptors = ImmutableList.of(ThumbnailDescriptor.NO_IMAGES);

   @Override
   public String getName() {
      return NAME;
   }

   @Override
   public ImmutableList<ThumbnailDescriptor> getInitialThumbnails() {
      return thumbnailDescriptors;
   }

   @Override
   public void requestThumbnails(final ImmutableSet<ImageKey> imageKeys) {
      // Fails fast, since this state has no images to render thumbnails from.
      throw new IllegalStateException(getName() + ": Thumbnail requests are not unpected while in this state.");
   }

   @Override
   public void stackThumbnail(final ImageKey key, final int offset) {
      // Stacking needs frames to move between, which this state does not have.
      throw new IllegalStateException(getName() + ": Stacking requests are not unpected while in this state.");
   }

   @Override
   public void exit() {
   }

   @Override
   public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap() {
      return ImmutableMap.of();
   }

   @Override
   public void onStudyInfoUpdated(final ImmutableMap<PersistentImageId, ImageGeometry> imageMap) {
   }

   @Override
   public void onStudyInfoRemoved(final ImmutableMap<PersistentImageId, ImageGeometry> imageMap) {
   }
}
