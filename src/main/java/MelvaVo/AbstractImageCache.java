/*
 * Maps each image id of a dataset to a DicomCacheFile and routes buffer reads and writes through
 * those files. Subclasses register images through loadImages, addImages and registerCacheFile,
 * which require every image in a group to share one SOP instance UID and reject a UID registered
 * twice. isBufferReady reads from the cache files, while fillBuffer and canLoad write to them. Any
 * I/O error calls markFailed, which sets a shared failed flag; after that, isCacheable refuses all
 * further I/O and the error handler is notified. The map, the UID set, the flag and the shared
 * display state are guarded by the instance monitor, and create picks a persistent, temporary or
 * system temp cache in that order.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.DisplayState;
import Viewer.Imaging.Dataset.ImageBufferLoader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Skeletal implementation of an {@link ImageBufferLoader} that uses {@link DicomCacheFile}s to
 * read and write images between disk and memory.
 * @see PersistentDiskCache
 */
public abstract class AbstractImageCache implements ImageBufferLoader {

  /**
   * Keyed by image id. Several ids can point to the same cache file, because registerCacheFile
   * stores one file under every id in its list.
   */
  private final Map<ImageId, DicomCacheFile> cacheFiles = new HashMap<ImageId, DicomCacheFile>();
  /**
   * Every UID passed to registerCacheFile, so a second registration of the same UID can be
   * rejected.
   */
  private final Set<String> sopInstanceUids = new HashSet<String>();
  private final Viewer.Imaging.Dataset.ImageDataset dataset;
  private final CacheErrorHandler errorHandler;
  private final File cacheDirectory;
  /**
   * Only markFailed sets this and nothing here clears it, so once the cache fails it stays failed.
   */
  private boolean failed = false;
  /**
   * The display state of the first unpositioned image that assignSeriesHeader sees; it stays null
   * until then and is copied into later images.
   */
  private DisplayState seriesHeader = null;
  /**
   * Passed to cache file reads and writes through getPixelData; CacheIoReport can turn its totals
   * into text.
   */
  private MetricsTimer metrics = new StopWatchMetrics();

  protected AbstractImageCache(
      ImageDataset dataset,
      File cacheDirectory,
      CacheErrorHandler errorHandler) {
    this.dataset = dataset;
    this.errorHandler = errorHandler;
    this.cacheDirectory = cacheDirectory;
  }

  /**
   * Subclasses register the given image buffers here; the persistent subclass passes them to
   * addImages with onDisk set to true.
   */
  public abstract void loadImages(List images);

  /**
   * When this is false, isBufferReady, fillBuffer and canLoad return false without touching any
   * cache file.
   */
  protected abstract boolean isWritable();

  protected final ImageDataset getDataset() {
    return dataset;
  }

  protected final File getCacheDirectory() {
    return cacheDirectory;
  }

  /**
   * Copies the values so callers can iterate without holding the lock. A file registered under
   * several ids appears once per id.
   */
  protected final synchronized List<DicomCacheFile> snapshotCacheFiles() {
    return new ArrayList<DicomCacheFile>(cacheFiles.values());
  }

  /**
   * Registers a {@link DicomCacheFile} for the specified images, which must all share one SOP
   * instance UID.
   */
  protected void addImages(List images, boolean onDisk) {
    // Throws IllegalArgumentException for an empty list or mixed UIDs, before any cache file is
    // built.
    String sopInstanceUid = resolveSopInstanceUid(getDataset().getSeriesHeader(), images);
    registerCacheFile(sopInstanceUid, images, onDisk);
  }

  /**
   * Skips positioned images. When no header exists yet, the first unpositioned image is reset and
   * its display state becomes the shared header, and each later unpositioned image copies it.
   * Example: for [A positioned, B, C] with no header, B is reset and becomes the header, and C
   * copies from B.
   */
  public void assignSeriesHeader(List<? extends VolumeImageBuffer> images) {
    // Read once; after the first assignment inside the loop, the local variable is used instead of
    // the field.
    DisplayState seriesHeader = getSeriesHeader();
    for (VolumeImageBuffer image : images) {
      if (image.isPositioned()) {
        continue;
      }
      if (seriesHeader == null) {
        image.resetDisplay();
        seriesHeader = image.getDisplayState();
        setSeriesHeader(seriesHeader);
      } else {
        image.getDisplayState().copyFrom(seriesHeader);
      }
    }
  }

  private synchronized void setSeriesHeader(DisplayState seriesHeader) {
    this.seriesHeader = seriesHeader;
  }

  private synchronized DisplayState getSeriesHeader() {
    return seriesHeader;
  }

  /**
   * Returns null for an image id that was never registered.
   */
  protected final synchronized DicomCacheFile getCacheFile(VolumeImageBuffer buffer) {
    return cacheFiles.get(buffer.getImageId());
  }

  protected final void registerCacheFile(String sopInstanceUid,
                                         List images,
                                         boolean addToCache) {
    // Built outside the lock, so constructing it does not block other cache I/O. If the UID turns
    // out to be a duplicate, this file is never put in the map.
    DicomCacheFile cacheFile =
        new DicomCacheFile(getDataset(), images, getCacheDirectory(), sopInstanceUid, addToCache);
    synchronized (this) {
      // The duplicate check and the insert share one synchronized block, so two threads cannot
      // both register the same UID.
      if (sopInstanceUids.contains(sopInstanceUid)) {
        throw new IllegalArgumentException("Duplicate SOP instance UID " + sopInstanceUid);
      }
      // An image id that is already mapped is overwritten by the new file, following HashMap.put.
      for (Object image : images) {
        cacheFiles.put(((VolumeImageBuffer) image).getImageId(), cacheFile);
      }

      sopInstanceUids.add(sopInstanceUid);
    }
  }

  /**
   * Requires a non-empty list in which every image's UID, looked up in the series header, equals
   * the first one; it returns that shared UID. Example: UIDs [u1, u1, u2] throw at the third
   * element.
   */
  protected static String resolveSopInstanceUid(SeriesHeader seriesHeader, List images) {
    if (images.isEmpty()) {
      throw new IllegalArgumentException("Empty list of VolumeImageBuffers");
    }
    String currentSopInstanceUid = null;

    for (Object buffer1 : images) {
      VolumeImageBuffer buffer = (VolumeImageBuffer) buffer1;
      final String sopUid1 = seriesHeader.getImageSopInstanceUid(buffer.getImageId());
      // If no reference UID is set yet, a null UID leaves it unset and the next image's UID
      // becomes the reference. A null UID after the reference is set fails the equals check and
      // throws.
      if (currentSopInstanceUid == null) {
        currentSopInstanceUid = sopUid1;
        continue;
      }

      if (!currentSopInstanceUid.equals(sopUid1)) {
        throw new IllegalArgumentException(
            "Cannot add cache file for list of VolumeImageBuffers with different SOP instance UIDs. "
                + "First is "
                + currentSopInstanceUid
                + ", current is "
                + sopUid1);
      }
    }

    return currentSopInstanceUid;
  }

  /**
   * The flag is set in its own synchronized block and the handler is called outside it. fillBuffer
   * and canLoad still hold the monitor when they call this.
   */
  protected final void markFailed() {
    synchronized (this) {
      failed = true;
    }
    errorHandler.onError();
  }

  /** Reads the image from its cache file into the buffer. */
  @Override
  public final boolean isBufferReady(CachingImageBuffer buffer) {
    // Stays true unless a read succeeds, so the finally block evicts after every early return,
    // exception and failed read.
    boolean shouldEvict = true;
    try {
      if (!isWritable()) {
        return false;
      }
      synchronized (this) {
        // Only the read lock is required here, while canLoad requires the write lock. A missing
        // lock or unallocated memory throws IllegalStateException, and the finally block still
        // runs.
        checkLocked(buffer, false);
        checkMemoryAllocated(buffer);
        if (!isCacheable(buffer)) {
          return false;
        }
        try {
          // The buffer must be registered; isCacheable has already looked up the same map entry.
          boolean shouldMarkBufferAsSuccess =
              getCacheFile(buffer).readBuffer(buffer, getPixelData());
          // When the read returns false, the display state is reset and the buffer goes on to
          // eviction.
          if (!shouldMarkBufferAsSuccess) {
            buffer.getDisplayState().reset();
          }
          shouldEvict = !shouldMarkBufferAsSuccess;
          return shouldMarkBufferAsSuccess;
        } catch (IOException e) {
          DebugManager.getDefault().printException("Error reading image from cache file", e);
        }
      }
      // Reached only when readBuffer threw IOException, and it marks the whole cache failed, not
      // just this image.
      markFailed();
      return false;
    } finally {
      if (shouldEvict) {
        evictIfOverLimit(buffer);
      }
    }
  }

  /**
   * Writes one encapsulated frame of the buffer into its cache file. Unlike the read path, it
   * makes no lock or allocation check and never evicts. An IOException or DicomException marks the
   * whole cache failed and returns false.
   */
  @Override
  public final synchronized boolean fillBuffer(final CachingImageBuffer buffer,
                                               final ByteBuffer pixelData,
                                               final int index,
                                               final int offset) {
    if (!isWritable()) {
      return false;
    }
    if (!isCacheable(buffer)) {
      return false;
    }
    // The buffer must be registered; isCacheable has already dereferenced this entry.
    final DicomCacheFile cacheFile = cacheFiles.get(buffer.getImageId());
    try {
      cacheFile.writeBuffer(buffer, pixelData, index, offset, getPixelData());
      return true;
    } catch (IOException | DicomException e) {
      DebugManager.getDefault().printException("Error writing encapsulated image to cache file", e);
    }
    markFailed();
    return false;
  }

  /** Writes the image to its cache file. */
  @Override
  public final synchronized boolean canLoad(VolumeImageBuffer image) {
    if (!isWritable()) {
      return false;
    }
    // Requires the write lock, not the read lock isBufferReady accepts. A missing lock or
    // unallocated memory throws instead of returning false.
    checkLocked(image, true);
        checkMemoryAllocated(image);
    if (!isCacheable(image)) {
      return false;
    }

    // Subclasses do the actual write. Any failure marks the cache failed, so later reads and
    // writes of every image return false.
    try {
      writeImageFile((CachingImageBuffer) image);
    } catch (IOException | DicomException e) {
      DebugManager.getDefault().printException("Error writing image to temp file", e);
      markFailed();
      return false;
    }

    return true;
  }

  protected abstract void writeImageFile(CachingImageBuffer image)
      throws IOException, DicomException;

  /**
   * shouldWriteLock selects which lock the buffer must hold. Throwing stops the I/O before it
   * starts, rather than letting it run unlocked.
   */
  protected void checkLocked(VolumeImageBuffer buffer, boolean shouldWriteLock) {
    if (!buffer.holdsLock(shouldWriteLock)) {
      throw new IllegalStateException("VolumeImageBuffer is not locked during cache I/O");
    }
  }

  protected void checkMemoryAllocated(VolumeImageBuffer image) {
    if (!image.isAllocated()) {
      throw new IllegalStateException("VolumeImageBuffer memory is not allocated");
    }
  }

  /**
   * Only markFailed changes this result, and once it is false it stays false.
   */
  protected synchronized boolean isOpen() {
    return !failed;
  }

  /**
   * Every caller shown holds the monitor. The buffer's image id must be registered, because the
   * map entry is dereferenced directly.
   */
  private boolean isCacheable(VolumeImageBuffer buffer) {
    return isOpen() && !cacheFiles.get(buffer.getImageId()).isClosed();
  }

  /**
   * Closes the buffer's cache file, which is shared by every image id mapped to it. Unregistered
   * buffers are ignored; a buffer that is not ready throws IllegalStateException.
   */
  @Override
  public final synchronized void unload(VolumeImageBuffer buffer) {
    if (!buffer.isReady()) {
      throw new IllegalStateException("VolumeImageBuffer is not locked during cache I/O");
    }
    DicomCacheFile cacheFile = getCacheFile(buffer);
    if (cacheFile != null) {
      cacheFile.close();
    }
  }

  /**
   * Drops the cache file's DICOM object but neither closes nor unregisters the file; unregistered
   * buffers are ignored.
   */
  @Override
  public final synchronized void release(VolumeImageBuffer buffer) {
    DicomCacheFile cacheFile = getCacheFile(buffer);
    if (cacheFile != null) {
      cacheFile.discardDicomObject();
    }
  }

  /**
   * Returns the shared metrics timer, not pixel data; every read and write of this cache passes it
   * to the cache file.
   */
  @Override
  public synchronized MetricsTimer getPixelData() {
    return metrics;
  }

  /**
   * Factory method that constructs a persistent cache in the locked series directory if possible,
   * otherwise a temporary cache, falling back to a {@link SystemTempSeriesBuffer}.
   * @param seriesDirectory The locked series directory to use, or null.
   * @param dataset The {@code ImageDataset} for which a cache should be constructed.
   * @param errorHandler Notified whenever an error occurs in the cache.
   */
  public static AbstractImageCache create(DirectoryLock seriesDirectory,
                                          ImageDataset dataset,
                                          CacheErrorHandler errorHandler) {
    // Tries each kind of cache in turn, logging the failure and moving on for any exception. The
    // persistent cache is tried only when a locked directory is given, then the temporary one; the
    // system temp buffer is built without a catch, so its exceptions reach the caller.
    if (seriesDirectory != null) {
      try {
        return new PersistentDiskCache(seriesDirectory, dataset, errorHandler);
      } catch (Exception e) {
        DebugManager.getDefault().printException("Error creating persistent disk cache: " + e, e);
      }
    }

    try {
      return new TempSeriesImageBuffer(dataset, errorHandler);
    } catch (Exception e) {
      DebugManager.getDefault().printException("Error creating temporary cache directory: " + e, e);
    }

    return new SystemTempSeriesBuffer(dataset, errorHandler);
  }

  /**
   * Uses the dataset source's scale as the limit. When the image's position is not at least that
   * value, the same scale is written back to the source.
   */
  protected void evictIfOverLimit(VolumeImageBuffer image) {
    if (!VolumeImageBuffer.hasPositionAtLeast(image, getMemoryLimit())) {
      setMemoryLimit(getMemoryLimit());
    }
  }

  private double getMemoryLimit() {
    return dataset.getSource().getScale();
  }

  private void setMemoryLimit(double currentMemoryLimit) {
    dataset.getSource().setScale(currentMemoryLimit);
  }
}
