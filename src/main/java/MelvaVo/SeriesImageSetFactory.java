/*
 * Builds a SeriesImageSet for a series header, supplying a fresh TimedLatch with the configured
 * timeout and a SeriesToDatasetMap whose element matcher follows the splitting policy. The
 * thumbnail view, lock and time provider are shared by every set the factory creates, while the
 * timer and dataset map are new on each call. Each set therefore counts down and groups its images
 * on its own but checks threads against the same InvokerPolicy.
 */
package MelvaVo;

import TimeUtilities.TimeProvider;
import Viewer.Util.TimedLatch;

import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.series.ElementMatcher;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;
import com.syrobex.viewer.thumbnails.provider.ImageMapView;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;

public class SeriesImageSetFactory {
   private final ImageMapView thumbnailProvider;
   private final SeriesSplittingPolicy splittingPolicy;
   /**
    * Not null-checked and not range-checked; it is passed unchanged to each new TimedLatch.
    */
   private final long timeoutMillis;
   private final InvokerPolicy lock;
   private final TimeProvider timeProvider;

   public SeriesImageSetFactory(final ImageMapView thumbnailProvider,
                                final SeriesSplittingPolicy splittingPolicy,
                                final long timeoutMillis,
                                final InvokerPolicy lock,
                                final TimeProvider timeProvider) {
      this.thumbnailProvider = Preconditions.checkNotNull(thumbnailProvider);
      this.splittingPolicy = Preconditions.checkNotNull(splittingPolicy);
      this.timeoutMillis = timeoutMillis;
      this.lock = Preconditions.checkNotNull(lock);
      this.timeProvider = Preconditions.checkNotNull(timeProvider);
   }

   public SeriesImageSet createSeriesImageSet(final SeriesHeader seriesHeader) {
      // A new latch per set, so the timers of different series run independently.
      final TimedLatch timer = new TimedLatch(this.timeProvider, this.timeoutMillis);
      final SeriesToDatasetMap datasetMap = createDatasetMap(seriesHeader, splittingPolicy);

      return new SeriesImageSet(this.thumbnailProvider,
                                seriesHeader,
                                timer,
                                datasetMap,
                                this.lock);
   }

   private static SeriesToDatasetMap createDatasetMap(final SeriesHeader header,
                                                      final SeriesSplittingPolicy splittingPolicy) {
      // The matcher is derived from the splitting policy on each call and decides how the header's
      // images are grouped in the dataset map.
      final ElementMatcher matcher = ElementMatcher.createDefaultMatcher(splittingPolicy);
      return new SeriesToDatasetMap(header, matcher);
   }
}
