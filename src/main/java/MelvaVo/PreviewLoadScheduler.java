/*
 * Starts loading the stored preview for one image. It reads the SOP instance UID and preview id
 * from the DICOM object and returns quietly when the object or the preview id is missing. When the
 * preview file is absent from the series directory it logs a warning; otherwise it hands a
 * PreviewLoader to the thread cache's executor. A DicomException while reading the header is
 * logged, not thrown.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.File;

public class PreviewLoadScheduler {
  public static void scheduleLoad(
      DicomObject dicomObject, File seriesDirectory, CachingImageBuffer buffer, ImageDataset dataset) {
    if (dicomObject == null) {
      return;
    }

    try {
      String imageSopInstanceUid = JdtUtil.getSopInstanceUidMayThrow(dicomObject);
      String previewImageId = PrivateElement.getPrivateString(dicomObject, PrivateElement.IMS_PREVIEW_IMAGE_ID);
      if (previewImageId == null) {
        // This instance does not have a preview
        return;
      }
      // The path depends only on the series directory and the SOP instance UID, the same pair
      // PersistentDiskCache uses when it writes the preview.
      final File previewFile = ImsPreviewFiles.previewFile(seriesDirectory, imageSopInstanceUid);
      // The header references a preview but no file exists, so nothing is scheduled and only a
      // warning is logged.
      if (!previewFile.exists()) {
        Log.warning(
            String.format(
                "Failed to load preview image for SOP instance: %s. The SOP instance references a "
                    + "preview image but no corresponding preview image file exists in the series directory.",
                imageSopInstanceUid));
        return;
      }
      PreviewLoader previewLoader =
          new PreviewLoader(
              imageSopInstanceUid, previewFile, previewImageId, buffer, dataset);
      ThreadCache.getUnderlyingThreadCache().execute(previewLoader);
    } catch (DicomException de) {
      Log.logException(
          String.format(
              "Failed to obtain required information to evaluate if a preview image "
                  + "must be loaded for SOP instance: %s",
              JdtUtil.getSopInstanceUid(dicomObject)),
          de);
    }
  }
}
