/*
 * Holds one series' header, its dataset map and a derived map from persistent image id to
 * geometry, plus a timer started from the header's modification age. Construction and addImages
 * both restart the timer and rebuild the map through SeriesThumbnailMapper, while replaceImageMap
 * overwrites it from outside. Most accessors first call lock.checkThread, so they must run on the
 * thread that the InvokerPolicy guards; getHeader, getDatasetMap and getElapsedTime do not check.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;
import Viewer.Util.TimedLatch;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;
import com.syrobex.viewer.thumbnails.provider.ImageMapView;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;

public class SeriesImageSet {
   private final ImageMapView thumbnailProvider;
   private final SeriesHeader header;
   private final TimedLatch timer;
   private final SeriesToDatasetMap datasetMap;
   private final InvokerPolicy lock;

   /**
    * Not final: rebuilt by addImages and swapped by replaceImageMap; the type is immutable, so
    * each reader sees a fixed snapshot.
    */
   private ImmutableMap<PersistentImageId, ImageGeometry> imageMap;

   public SeriesImageSet(final ImageMapView thumbnailProvider,
                         final SeriesHeader header,
                         final TimedLatch timer,
                         final SeriesToDatasetMap datasetMap,
                         final InvokerPolicy lock) {
      this.thumbnailProvider = Preconditions.checkNotNull(thumbnailProvider);
      this.header = Preconditions.checkNotNull(header);
      this.timer = Preconditions.checkNotNull(timer);
      this.datasetMap = Preconditions.checkNotNull(datasetMap);
      this.lock = Preconditions.checkNotNull(lock);

      // Same order as addImages: the timer restarts before the map is rebuilt.
      refreshTimer();
      rebuildImageMap();
   }

   public void addImages(final ImmutableList<ImageId> images) {
      this.lock.checkThread();

      // The new images go into the dataset map first so that the rebuild below sees them.
      datasetMap.addImages(images);

      refreshTimer();
      rebuildImageMap();
   }

   private void refreshTimer() {
      // The header's time since modification becomes the latch's start value on every refresh, so
      // each header change resets the countdown.
      final long msToTimeOut = header.getTimeSinceHeaderModification();
      timer.start(msToTimeOut);
   }

   private void rebuildImageMap() {
      imageMap = SeriesThumbnailMapper.getThumbnailMap(thumbnailProvider, header, datasetMap);
   }

   public void replaceImageMap(final ImmutableMap<PersistentImageId, ImageGeometry> imageMap) {
      this.lock.checkThread();
      // Replaces the whole map; it is not merged with the old one, and null is rejected.
      this.imageMap = Preconditions.checkNotNull(imageMap);
   }

   public ImmutableSet<PersistentImageId> getImageIds() {
      this.lock.checkThread();
      // The key set of an ImmutableMap is itself immutable, so callers cannot change the image map
      // through it.
      return this.imageMap.keySet();
   }

   public ImageGeometry getImage(final PersistentImageId imageId) {
      this.lock.checkThread();
      return this.imageMap.get(imageId);
   }

   public ImageDicomValueAccessor getValueAccessor(final ImageId imageId) {
      this.lock.checkThread();
      return header.getValueAccessor(imageId);
   }

   public SeriesHeader getHeader() {
      return this.header;
   }

   public SeriesToDatasetMap getDatasetMap() {
      return datasetMap;
   }

   public long getElapsedTime() {
      // Returns the latch's remaining value as reported by TimedLatch.
      return timer.getRemaining();
   }
}
