package com.syrobex.lib.waveletclient.imagesource;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Chooses the default compression fraction of a series: the share of each image's uncompressed
 * size streamed before an image is asked for in full.
 */
public interface CompressionRatioCalculator {

   /** A fraction in (0, 1]; 1 streams everything. */
   double calculateCompressionRatio(SeriesHeader seriesHeader);
}
