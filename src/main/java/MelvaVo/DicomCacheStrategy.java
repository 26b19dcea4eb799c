/*
 * Decides whether and how DICOM data may be cached: it checks frame length, admits single frames
 * and whole series, sets the transfer syntax of a cache file and reports whether the strategy is
 * active.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.imaging.series.SeriesHeader;

public interface DicomCacheStrategy {

  void validateFrameLength();

  boolean canStoreFrame(DicomObject dcmObj, int frameNumber, int fileLength, int frameLength)
      throws DicomException;

  void applyTransferSyntax(DicomFile dcmFile);

  boolean isEnabled();

  boolean canCacheSeries(
      DicomObject primaryDataset, CachingImageBuffer[] allImages, SeriesHeader seriesHeader)
      throws DicomException;
}
