package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Use this interface to control the compression fraction by which we initially stream image data.
 */
public interface CompressionFractionPolicy {

    /**
     * @param seriesHeader
     * @return The compression fraction value for the wavelet client to use.
     */
    double getCompressionFraction(SeriesHeader seriesHeader);
}
