package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.archimed.dicom.DicomException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * An image cache that keeps its {@link CachingImageBuffer}s in an existing, locked series
 * directory.
 */
public class PersistentDiskCache extends AbstractImageCache {

  /**
   * Constructs a {@code PersistentDiskCache} for the specified dataset that uses the specified
   * locked directory.
   * @param seriesDirectory An already locked directory, which must exist.
   * @param dataset The dataset whose images are cached.
   * @param errorHandler Notified whenever an error occurs in the {@code PersistentDiskCache}.
   */
  PersistentDiskCache(
      DirectoryLock seriesDirectory, ImageDataset dataset, CacheErrorHandler errorHandler) {
    // The directory is checked after super, because getCacheDirectory is only available once super
    // has run. The exception is caught by create, which then falls back to a temporary cache.
    super(dataset, seriesDirectory.getDirectory(), errorHandler);
    if (!getCacheDirectory().exists()) {
      throw new IllegalStateException(
          "Persistent series directory " + getCacheDirectory() + " does not exist");
    }
  }

  @Override
  public void loadImages(List images) {
    // Images are registered as already present on disk.
    addImages(images, true);
  }

  /** @return true always */
  @Override
  protected boolean isWritable() {
    return true;
  }

  /**
   * Prepares the buffer from its cache file and schedules loading of its preview image, if any.
   */
  @Override
  public synchronized void loadImage(VolumeImageBuffer image) {
    checkLocked(image, false);
    DicomCacheFile cacheFile = getCacheFile(image);
    cacheFile.prepareBuffer((CachingImageBuffer) image);
    PreviewLoadScheduler.scheduleLoad(
        cacheFile.getDicomObject(), getCacheDirectory(), (CachingImageBuffer) image, getDataset());
    // Eviction runs after the buffer has been prepared, so the memory limit is checked against the
    // loaded image.
    evictIfOverLimit(image);
  }

  @Override
  protected void writeImageFile(CachingImageBuffer image) throws IOException, DicomException {
    DicomCacheFile cacheFile = getCacheFile(image);
    cacheFile.prepareBuffer(image);
    PreviewImage previewImage =
        PreviewImageBuilder.buildPreview(
            image, getDataset(), cacheFile.getDicomObject(), cacheFile.hasPixelFile());
    if (previewImage != null) {
      // The preview id goes into the DICOM object before loadPixels runs, so that step sees the
      // updated object.
      PreviewFiles.setPreviewId(cacheFile.getDicomObject(), previewImage.getId());
    }
    File destPreviewFile =
        ImsPreviewFiles.previewFile(getCacheDirectory(), getSopInstanceUid(image));
    // The preview file is deleted before the pixels are written, so a stale preview never outlives
    // a rewrite. A new preview file is written only after loadPixels succeeds.
    destPreviewFile.delete();
    cacheFile.loadPixels(image, getPixelData());
    if (previewImage != null) {
      PreviewFiles.write(previewImage, destPreviewFile, getCacheDirectory());
    }
  }

  private String getSopInstanceUid(CachingImageBuffer image) {
    return getDataset().getSeriesHeader().getImageSopInstanceUid(image.getImageId());
  }
}
