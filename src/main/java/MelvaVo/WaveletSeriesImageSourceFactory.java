/*
 * Builds a wavelet-streaming image source for a located series. The series is resolved again by
 * UID to get its number and accession number, and connection parameters are looked up for the
 * location's host. Each source gets its own EventBus, a no-op resource listener and a
 * compression-ratio calculator aimed at one fixed target compressed size, so sources share no
 * event or listener state.
 */
package MelvaVo;

import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.syrobex.lib.imaging.imagesource.SeriesImageSource;
import com.syrobex.lib.imaging.imagesource.SeriesResourceListener;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.imagesource.CompressionRatioCalculator;
import com.syrobex.lib.waveletclient.imagesource.CompressionRatioCalculators;
import com.syrobex.lib.waveletclient.imagesource.WaveletSeriesImageSource;
import com.syrobex.viewer.thumbnails.provider.ConnectionParameterSource;
import com.syrobex.viewer.thumbnails.provider.StudyInfoResolver;

public class WaveletSeriesImageSourceFactory implements SeriesImageSourceFactory {
   /**
    * Fixed target passed to createForTargetCompressedSize for every source this factory builds.
    */
   private static final long TARGET_COMPRESSED_SIZE = 20000;

   private final StudyInfoResolver thumbnailProvider;
   private final ConnectionParameterSource waveletConnectionProvider;

   public WaveletSeriesImageSourceFactory(final StudyInfoResolver thumbnailProvider,
                                          final ConnectionParameterSource waveletConnectionProvider) {
      this.thumbnailProvider = Preconditions.checkNotNull(thumbnailProvider);
      this.waveletConnectionProvider = Preconditions.checkNotNull(waveletConnectionProvider);
   }

   @Override
   public SeriesImageSource createImageSource(final PacsSeriesLocation location) {
      // The UID must resolve here, because the series' UID, number and header are all read below.
      final Series series = thumbnailProvider.resolve(location.getSeriesInstanceUid());

      final WaveletConnectionParameters waveletConnectionParameters
         = waveletConnectionProvider.getConnectionParameters(location.getHost());

      // The UID is taken from the resolved series rather than from the location, and the series
      // number is passed in its string form.
      return new WaveletSeriesImageSource(series.getSeriesInstanceUid(),
                                          new EventBus(),
                                          SeriesResourceListener.NULL_INSTANCE,
                                          String.valueOf(series.getSeriesNumber()),
                                          series.getHeader().getStudyAccessionNumber(),
                                          waveletConnectionParameters,
                                          createCompressionRatioCalculator());
   }

   private static CompressionRatioCalculator createCompressionRatioCalculator() {
      // A new calculator per source, built from the same target size each time.
      return CompressionRatioCalculators.createForTargetCompressedSize(TARGET_COMPRESSED_SIZE);
   }
}
