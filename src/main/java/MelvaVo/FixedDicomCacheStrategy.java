/*
 * A strategy with fixed answers. It always reports itself enabled, never admits a frame or a
 * series, applies the transfer syntax given at construction, and accepts the frame length only
 * when the constructor says it is known.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class FixedDicomCacheStrategy implements DicomCacheStrategy {

  private final boolean frameLengthKnown;
  private final int transferSyntax;

  public FixedDicomCacheStrategy(boolean frameLengthKnown, int transferSyntax) {
    this.frameLengthKnown = frameLengthKnown;
    this.transferSyntax = transferSyntax;
  }

  @Override
  public void validateFrameLength() {
    // Throws instead of returning a flag, so a caller that needs the frame length fails at once
    // when it is unknown.
    if (!frameLengthKnown) {
      throw new IllegalStateException(
          "DicomCacheFile does not know the frame length information.");
    }
  }

  @Override
  public boolean canStoreFrame(
      DicomObject dcmObj, int frameNumber, int fileLength, int frameLength)
      throws DicomException {
    return false;
  }

  @Override
  public boolean canCacheSeries(
      DicomObject primaryDataset, CachingImageBuffer[] allImages, SeriesHeader seriesHeader)
      throws DicomException {
    return false;
  }

  @Override
  public void applyTransferSyntax(DicomFile dicomFile) {
    // Replaces the file's transfer syntax with the fixed one from the constructor.
    dicomFile.setTransferSyntax(transferSyntax);
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
