/*
 * Decides whether a cached image gets a preview and builds it. buildPreview returns null unless
 * the DICOM object exists and canCachePreview accepts the buffer. The preview is then rendered
 * over the union of the image's pixel range and any padding range. When the header is to be
 * updated, the new preview id must match the length of the id already stored there; otherwise the
 * preview is dropped with a warning.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ImageSourceFactory;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.viewer.dicomstorage.PixelImage;

import org.apache.commons.lang.math.Range;

public class PreviewImageBuilder {
  public static PreviewImage buildPreview(
      CachingImageBuffer buffer, ImageDataset dataset, DicomObject dicomObject, boolean updateSopInstanceHeader)
      throws DicomException {
    if (dicomObject == null) {
      return null;
    }

    if (!canCachePreview(buffer, dataset, dicomObject)) {
      return null;
    }

    // Rendered before the length check, so a length mismatch throws this preview away.
    PreviewImage previewImage = createPreview(dataset, buffer.getImageId());

    String previewId = PrivateElement.getPrivateString(dicomObject, PrivateElement.IMS_PREVIEW_IMAGE_ID);
    // The ids must be the same length because, as the warning says, a different length would
    // change the header's size. Example: an existing 8-character id and a new 8-character id pass;
    // a blank existing id fails.
    if (updateSopInstanceHeader) {
      if (!hasMatchingLength(previewImage.getId(), previewId)) {
        Log.warning(
            String.format(
                "Cannot insert preview image ID into DICOM header of SOP instance %s as its size would "
                    + "change.",
                JdtUtil.getSopInstanceUid(dicomObject)));
        return null;
      }
    }

    return previewImage;
  }

  private static boolean canCachePreview(
      CachingImageBuffer buffer, ImageDataset dataset, DicomObject dicomObject) throws DicomException {
    // The checks run in order, and the first one that fails rejects the preview.
    if (!buffer.isAvailable()) {
      // Wait for the entire buffer to be ready
      return false;
    }

    ImageId imageId = buffer.getImageId();
    if (SeriesHeaderUtils.getNumberOfFrames(dataset.getSeriesHeader(), imageId) > 1) {
      // Multi-frame is not handled
      return false;
    }

    final ImageParameters imageParameters = dataset.getImageParameters(imageId);
    final int bytesPerSample = getBytesPerSample(dicomObject);
    // Only images whose width * height * bytesPerSample PreviewFiles.isLarge accepts get a
    // preview. Example: 512 x 512 at 2 bytes tests 524288.
    if (!PreviewFiles.isLarge(
        imageParameters.getWidth() * imageParameters.getHeight() * bytesPerSample)) {
      return false;
    }

    if (imageParameters.getNumberOfComponents() > 1) {
      // Color is not handled
      return false;
    }

    // A policy with no modalities in any of its lists; the dataset's modality must still want
    // single-image datasets under it.
    SeriesSplittingPolicy oneImagePerSeriesIfModalities =
        SeriesSplittingPolicies.newSeriesSplittingPolicy(
            SeriesSplittingPolicy.NO_MODALITIES,
            SeriesSplittingPolicy.NO_MODALITIES,
            SeriesSplittingPolicy.NO_MODALITIES,
            false);
    if (!Modality.wantsSingleImageDatasets(dataset.getModality(), oneImagePerSeriesIfModalities)) {
      return false;
    }

    return true;
  }

  private static PreviewImage createPreview(ImageDataset dataset, ImageId imageId) {
    PixelImage pixelImage = ImageSourceFactory.createImageSource(dataset, imageId);
    ImageParameters imageParameters = dataset.getImageParameters(imageId);
    Range clipRange =
        PreviewFiles.unionRange(
            imageParameters.getImagePixelRangeInfo().toPixelRange(),
            getPaddingRange(imageParameters));
    return DicomImageConverter.createImage(pixelImage, clipRange);
  }

  /**
   * A blank id on either side fails, so an instance with no existing id never gets its header
   * updated.
   */
  private static boolean hasMatchingLength(String previewId1, String previewId2) {
    if (StringCheck.isStringBlank(previewId1) || StringCheck.isStringBlank(previewId2)) {
      return false;
    }
    return previewId1.length() == previewId2.length();
  }

  private static int getBytesPerSample(DicomObject dicomObject) throws DicomException {
    // Bytes per sample is 2 when the header value read here exceeds 8, otherwise 1; for example,
    // 12 gives 2 and 8 gives 1.
    return (dicomObject.getI(475) > 8) ? 2 : 1;
  }

  private static Range getPaddingRange(ImageParameters imageParameters) {
    // Missing padding info gives a null range, which is passed to unionRange unchanged.
    final ImagePixelRangeInfo pixelPaddingValueRange = imageParameters.getPixelPaddingValueRange();
    return pixelPaddingValueRange != null ? pixelPaddingValueRange.toPixelRange() : null;
  }
}
