/*
 * Builds, on each get, an immutable map from a persistent image id to the geometry of each frame
 * of a series.
 */
package Viewer.StudyInfo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;

class SeriesImageMapSupplier implements Supplier<ImmutableMap<PersistentImageId, ImageGeometry>>
{

   SeriesImageMapSupplier(Series series)
   {
      this.series = series;
   }

   final Series series;

   public ImmutableMap<PersistentImageId, ImageGeometry> buildImageMap()
   {
      // Without a series reader, the map is empty.
      if (!series.hasSeriesReader())
         return ImmutableMap.<PersistentImageId, ImageGeometry> of();

      ImmutableMap.Builder<PersistentImageId, ImageGeometry> builder = ImmutableMap.builder();

      for (int frame = 0; frame < series.getFrameCount(); frame++)
      {
         ImageDataset dataset = series.datasets.get(frame);
         // A frame with no dataset counts as not viewed complete.
         boolean viewedComplete = dataset != null ? dataset.isViewedComplete() : false;

         ImageGeometry geometry = new ImageGeometry(frame, series.seriesReader.getNumberOfDatasetImages(frame), viewedComplete);

         // The key is built from the series UID plus the SOP instance UID and frame number of any
         // one image of the frame.
         ImageId imageId = series.seriesReader.getAnyImageId(frame);

         PersistentImageId persistentId = new PersistentImageId(series.getSeriesInstanceUid(), series.header.getImageSopInstanceUid(imageId), series.header.getImageFrameNumberNoThrow(imageId));

         // ImmutableMap.Builder.build throws IllegalArgumentException if two frames produce the
         // same key.
         builder.put(persistentId, geometry);
      }

      return builder.build();
   }

   @Override
   public ImmutableMap<PersistentImageId, ImageGeometry> get()
   {
      // Nothing is cached; each call rebuilds the map from the series' current state.
      return buildImageMap();
   }
}
