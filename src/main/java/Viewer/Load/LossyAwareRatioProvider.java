/*
 * Supplies the compression fraction for a series. A series that already holds lossy-compressed
 * images gets 1.0. Otherwise the fixed ratio given at construction is used, or, when that ratio is
 * negative, the reciprocal of the modality's default compression ratio from the session's window
 * manager.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.CompressionFractionPolicy;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

class LossyAwareRatioProvider
  implements CompressionFractionPolicy
{
  private final double fixedRatio;
  private final LoadListener context;

  LossyAwareRatioProvider(double fixedRatio, LoadListener context)
  {
    this.fixedRatio = fixedRatio;
    this.context = context;
  }

  @Override
  public double getCompressionFraction(SeriesHeader seriesHeader)
  {
    double ratio;
    if (SeriesHeaderUtils.hasLossyCompressedImages(seriesHeader))
    {
      ratio = 1.0D;
    }
    else
    {
      // a negative fixed ratio means the modality default applies
      ratio = this.fixedRatio >= 0.0D ? this.fixedRatio : defaultRatio(seriesHeader);
    }
    return ratio;
  }

  private double defaultRatio(SeriesHeader seriesHeader)
  {
    double defaultCompressionRatio = context.getSession().getWindowManager().getModalitySettings(Modality.getInstance(seriesHeader.getSeriesModality())).getCompressionRatio();
    // Defaults below 1 are raised to 1, so the result never exceeds 1; a default ratio of 4 gives
    // 0.25, and 0.5 gives 1.0.
    if (defaultCompressionRatio < 1.0)
    {
      defaultCompressionRatio = 1.0;
    }
    return 1.0D / defaultCompressionRatio;
  }
}
