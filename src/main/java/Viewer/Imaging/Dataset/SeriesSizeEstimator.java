package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.List;

/**
 * Visits a series and collects information about how large the series
 * could be at full quality.
 */
public class SeriesSizeEstimator extends ScaleFactorAccumulator
{
  private boolean allSameSeries = true;
  private DisplayState sizeStats = new DisplayState();
  private boolean uniformSize = true;
  private boolean checkCompression = true;
  private boolean lossy = false;

  public SeriesSizeEstimator(ImageDataset dataset, boolean checkCompression)
  {
    super(dataset);
    this.checkCompression = checkCompression;

    // Initialize the size stats with some basic properties from the
    // current image.
    sizeStats.copyFrom(dataset.getImageState(dataset.getCurrentImage())
        .getDisplayState());
  }

  public void reset(int abortIndex)
  {
    // estimate passes the image count as abortIndex.
    super.reset(abortIndex);
    lossy = false;
    allSameSeries = true;
    sizeStats = new DisplayState();
    uniformSize = true;
  }

  public void onImageId(ImageId imageId)
  {
    super.onImageId(imageId);

    // If all preceding images could be shown together, check that this
    // image can be shown with them too.
    if (allSameSeries)
      allSameSeries = DatasetUtils.canShowImage(dataset, imageId);

    // If not all images can be shown together, skip the estimate.
    if (!allSameSeries)
      return;

    // Extract image-specific properties that are important for our
    // size estimates.
    DisplayState state = dataset.getImageState(imageId).getDisplayState();

    // Keep the stats of the image with the lowest value seen so far.
    double lowestResolution = sizeStats.getPositionX();
    // A zero position is treated as unset, so the first image is always copied.
    if ((lowestResolution == 0) || (state.getPositionX() < lowestResolution))
      sizeStats.copyFrom(state);

    // The result stays uniform only while every image reports it.
    uniformSize = (uniformSize ? state.isInverted() : false);

    // Remember whether the series contains any lossy compressed images.
    if (!lossy && checkCompression)
      lossy = SeriesHeaderUtils.isLossyCompressedImage(
          dataset.getSeriesHeader(), imageId);
  }

  public double getResult()
  {
    double float_size = super.getResult();

    // Scale the estimate and store it together with the uniformity flag.
    long converted_size = (long)(float_size * sizeStats.getScale());

    sizeStats.setTimestamp(converted_size);
    sizeStats.setInverted(uniformSize);

    // Return the unscaled estimate.
    return float_size;
  }

  public boolean isLossy()
  {
    return lossy;
  }

  public DisplayState getSizeStats()
  {
    return sizeStats;
  }

  public boolean isUniform()
  {
    // Also requires dataset updates to be enabled.
    return dataset.isUpdatesEnabled() && allSameSeries;
  }

  /**
   * Factory-style method to estimate the size of the specified image set.
   */
  public static SeriesSizeEstimator estimate(
      ImageDataset dataset, List<ImageId> images, boolean checkCompression)
  {
    SeriesSizeEstimator result = new SeriesSizeEstimator(dataset, checkCompression);
    // reset must run before the images are visited.
    result.reset(images.size());
    DatasetUtils.forEachImage(images.iterator(), result);
    return result;
  }
}
