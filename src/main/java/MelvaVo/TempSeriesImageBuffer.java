/*
 * Image cache for one series backed by a temporary directory. The directory path is fixed at
 * construction as studyUid/seriesUid under the temp manager's ImageCache subdirectory, but the
 * series directory itself is created lazily the first time isWritable runs while the cache is
 * open. Writing stores each buffer's pixels in its cache file.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.TempDirManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TempSeriesImageBuffer extends AbstractImageCache {
   private boolean directoryCreated = false;
   private boolean cacheDisabled = false;

   TempSeriesImageBuffer(ImageDataset dataset, CacheErrorHandler cacheErrorHandler) throws IOException {
      super(dataset, getSeriesCacheDirectory(dataset), cacheErrorHandler);
   }

   private static File getSeriesCacheDirectory(ImageDataset dataset) throws IOException {
      String studyUid = dataset.getSeriesHeader().getStudyInstanceUid();
      String seriesUid = dataset.getSeriesHeader().getSeriesInstanceUid();
      // The study and series UIDs become nested directory names below this subdirectory, e.g.
      // cacheDir/1.2.3/1.2.3.4.
      File cacheDir = TempDirManager.getInstance().createTempSubdir("ImageCache");
      return new File(new File(cacheDir, studyUid), seriesUid);
   }

   public void loadImages(List imageBuffers) {
      addImages(imageBuffers, false);
   }

   public void loadImage(VolumeImageBuffer imageBuffer) {
   }

   // Creates the series directory on first use; the check and creation are synchronized.
   protected boolean isWritable() {
      boolean valid = false;
      synchronized (this) {
         // Once creation has succeeded this returns true at once, without consulting isOpen again.
         if (directoryCreated) return true;
         if (!isOpen()) return false;
         valid = FileOperations.createDirectory(getCacheDirectory());
         // A failure leaves the flag false, so a later call tries to create the directory again
         // while the cache is open.
         directoryCreated = valid;
      }
      // Logging and markFailed run outside the lock, after the flag is set.
      if (valid) {
         DebugManager.getDefault().printTrace("Created temp directory " + getCacheDirectory());
      } else {
         DebugManager.getDefault().printError("Error creating image temp series directory " + getCacheDirectory());
         markFailed();
      }
      return valid;
   }

   /** Open only while the base cache is open, caching is not disabled and the memory manager allows it. */
   protected boolean isOpen() {
      return super.isOpen() && !cacheDisabled && ImageMemoryManager.getInstance().isCleanupPending();
   }

   protected void writeImageFile(CachingImageBuffer imageBuffer) throws IOException, DicomException {
      getCacheFile(imageBuffer).loadPixels(imageBuffer, getPixelData());
   }
}
