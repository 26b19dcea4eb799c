/*
 * Writes the headers of an inactive dataset's images to the local database and, when a memory
 * limit exists, releases the buffers of lower-priority series afterwards. updateImage runs
 * cacheImage directly, queues it on the LocalStorageUpdater, or hands a header write to the
 * per-series CacheAndDatabaseUpdater. cacheHeader reads the stored file and passes it to
 * storeInDatabase, which adds it to the DatabaseManager and fires an ImageReceivedEvent; the
 * series listener records those SOP UIDs so later passes skip them. storeHeaderOnlyObjects writes
 * non-image objects into a locked series directory and queues their database adds.
 */
package Viewer.Load;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import GuiUtilities.Event.EventListener;

import MelvaVo.SeriesPriority;
import MelvaVo.SeriesPriorityManager;

import Viewer.Imaging.Dataset.DatasetListener;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.KeyImage.KeyImageSeriesType;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;
import Viewer.Util.DicomScpListener;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.StoragePaths;
import com.syrobex.viewer.dicomstorage.database.DatabaseManager;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to one dataset and, once its images are ready, writes their headers to the database. It
 * also listens for ImageReceivedEvent so that images already stored for this series are not read
 * and stored a second time.
 */
public class DatasetCacheAndDatabaseUpdater implements DatasetListener {
    /**
     * Root that StoragePaths.getFilePath combines with each image SOP UID to find the stored file
     * read by cacheHeader.
     */
    private final File file;
    final ImageDataset dataset;
    /**
     * Filled by the series listener and read by cacheHeader, which can run on the caller's thread
     * or on the background updater thread, so the set is synchronized.
     */
    Set<String> storedSopUids = Collections.synchronizedSet(new HashSet<String>());
    private final EventListener seriesListener;
    /**
     * Set from isCachingEnabled at install time and not reassigned in this class; while false,
     * cacheHeader writes nothing to the database.
     */
    private boolean storeToCache;
    /**
     * When true, the cached-or-unlimited case of updateImage queues cacheImage on the background
     * updater instead of running it on the calling thread.
     */
    private final boolean storeImages;

    /** Creates a new instance of DatasetCacheAndDatabaseUpdater */
    public DatasetCacheAndDatabaseUpdater(File file, ImageDataset dataset, boolean isMemoryEnabled, boolean storeImages) {
        this.file = file;
        this.dataset = dataset;
        this.storeToCache = isMemoryEnabled;
        this.storeImages = storeImages;

        seriesListener = createSeriesListener();
        // storeInDatabase fires an ImageReceivedEvent for each stored object, and this listener
        // records its SOP UID.
        ExceptionDispatcher.getInstance().addListener(ImageReceivedEvent.class, seriesListener);
    }

    /**
     * Acts on the single LocalStorageUpdater instance, so it turns queued work on or off for every
     * updater at once.
     */
    public static void setUpdaterEnabled(boolean enabled) {
        LocalStorageUpdater.getInstance().setEnabled(enabled);
    }

    ////////////////////////////////////////////////////////////////////////////
    // DatasetListener implementation

    public void updateImage(ImageUpdateEvent event) {
        // Only inactive datasets are written. cacheImage and cacheHeader repeat this check because
        // queued tasks can run later, after the state has changed.
        if (dataset.isActive()) {
            return;
        }

        final ImageId id = event.getImageId();
        final VolumeImageBuffer p = dataset.getImageState(id);
        if (!p.getDisplayState().isInverted()) {
            return;
        }

        // The image is already cached, or there is no memory limit, so only the header and
        // database step applies. With storeImages it is queued to the background updater;
        // otherwise it runs on this thread.
        if (isCached(event) || !isDatasetStorageEnabled()) {
            if (storeImages) {
                enqueue(newUpdateTask(id));
            } else {
                cacheImage(id);
            }

        } else {
            // Not yet cached and a memory limit exists: the header write goes to the shared writer
            // for this series, paired with a task that clears the buffer's ready flag.
            final Runnable headerTask = new Runnable() {
                public void run() {
                    cacheHeader(id);
                }
            };
            // Captures p from the lookup above, so the flag cleared is that of the buffer found
            // when the event arrived, even if the dataset's state for id changes before the task
            // runs.
            final Runnable releaseTask = new Runnable() {
                public void run() {
                    p.setReady(false);
                }
            };
            CacheAndDatabaseUpdater.getInstance().scheduleWrite(headerTask, releaseTask, dataset.getSeriesKey());
        }
    }

    /**
     * Only the CACHED state counts; any other cache state takes the header-write branch when a
     * memory limit exists.
     */
    private static boolean isCached(ImageUpdateEvent event) {
        return event.getCacheState() == ImageUpdateEvent.ImageCacheState.CACHED;
    }

    /**
     * Runs cacheImage synchronously for every image on the caller's thread, bypassing both queues;
     * each call still returns at once if the dataset has become active.
     */
    public void updateAllImages() {
        for (ImageId id : dataset.getImages()) {
            cacheImage(id);
        }
    }

    /**
     * The task calls cacheImage when it runs, so the active check and header lookup reflect the
     * state at run time, not at queueing time.
     */
    private Runnable newUpdateTask(final ImageId id) {
        return new Runnable() {
            public void run() {
                cacheImage(id);
            }
        };
    }

    /**
     * Reader errors, status changes and viewing changes do not affect the database, so these
     * callbacks do nothing.
     */
    public void readerError(Throwable t) {
    }


    public void datasetExpectedImagesReceivedStatusChanged() {
    }

    public void datasetCompletelyViewed() {
    }

    public void imageViewed(ImageId id, boolean viewed) {
    }

    /**
     * Records a SOP UID only while the dataset is inactive and the event's series UID equals this
     * dataset's header UID; events for other series, and all events while active, are ignored.
     */
    private EventListener createSeriesListener() {
        return new EventListener() {
            public void eventReceived(EventObject object) {
                if (object instanceof ImageReceivedEvent) {
                    ImageReceivedEvent event = (ImageReceivedEvent)object;
                    if (!dataset.isActive() && dataset.getSeriesHeader().getSeriesInstanceUid().equals(event.getSeriesInstanceUid())) {
                        storedSopUids.add(event.getSopInstanceUid());
                    }
                }
            }
        };
    }

    /**
     * With no memory limit, each submission counts as activity. The worker then waits MIN_IDLE_MS
     * (1000 ms) after the latest one before it runs anything.
     */
    private static void enqueue(Runnable runnable) {
        if (!isDatasetStorageEnabled()) {
            LocalStorageUpdater.getInstance().setLastActivityTime(System.currentTimeMillis());
        }
        LocalStorageUpdater.getInstance().submit(runnable);
    }

    /**
     * isCachingEnabled is read once here, so an updater installed while the SCP listener is
     * disconnected never writes headers, even after it connects.
     */
    public static void install(File file, ImageDataset dataset, boolean storeImages) {
        DatasetCacheAndDatabaseUpdater updater = new DatasetCacheAndDatabaseUpdater(file, dataset, isCachingEnabled(), storeImages);

        dataset.getListeners().addListener(updater);
    }

    /**
     * Follows the DicomScpListener connection state at the time of the call.
     */
    public static boolean isCachingEnabled() {
        return DicomScpListener.getInstance().isConnected();
    }


    /**
     * Header and database come first. The buffer is invalidated only when a memory limit exists
     * and the series priority compares after FOCUSED_VISIBLE_SERIES in PRIORITY_ORDER.
     */
    final void cacheImage(ImageId id) {
        if (dataset.isActive()) {
            return;
        }

        // The header step runs for every inactive image, whether or not the buffer is released
        // afterwards.
        cacheHeader(id);

        // shouldCacheSeries is false without a memory limit, so with no limit the buffer is never
        // released here.
        if (!shouldCacheSeries(dataset.getSeriesHeader().getSeriesInstanceUid())) {
            return;
        }

        finishLoad(dataset, id);
    }
    

    /**
     * An id with no buffer state is skipped without a message.
     */
    private static void finishLoad(ImageDataset imageDataset, ImageId id) {
        VolumeImageBuffer p = imageDataset.getImageState(id);
        if (p == null) {
            return;
        }

        p.release();
    }

    private void cacheHeader(ImageId id) {
        if (dataset.isActive()) {
            return;
        }
        SeriesHeader header = dataset.getSeriesHeader();

        // The buffer is only tested for presence; with no buffer for id nothing is written.
        VolumeImageBuffer p = dataset.getImageState(id);
        if (p == null) {
            return;
        }
        
        if (storeToCache) {
            // The SOP UID is both the key checked against storedSopUids and the input for the file
            // path that is read.
            String imageSopInstanceUid = header.getImageSopInstanceUid(id);
            // Files already announced through an ImageReceivedEvent for this series are not read
            // again.
            if (!storedSopUids.contains(imageSopInstanceUid)) {
                updateDatabase(StoragePaths.getFilePath(file, imageSopInstanceUid));
            }
        }
    }
    
    /**
     * Without a memory limit the priority lookup is skipped and the result is false.
     */
    private static boolean shouldCacheSeries(String seriesUid) {
        if (!isDatasetStorageEnabled()) {
            return false;
        }

        return isHigherPriority(seriesUid);
    }

    private static boolean isDatasetStorageEnabled() {
        return ImageMemoryManager.getInstance().hasMemoryLimit();
    }

    /**
     * Example: a series whose priority compares greater than FOCUSED_VISIBLE_SERIES gives true and
     * its buffer is released; a series equal to FOCUSED_VISIBLE_SERIES gives false and keeps its
     * buffer.
     */
    private static boolean isHigherPriority(String seriesUid) {
        SeriesPriority seriesPriority = SeriesPriorityManager.getInstance().getSeriesPriority(seriesUid);

        return SeriesPriority.PRIORITY_ORDER.compare(seriesPriority,
                                                     SeriesPriority.FOCUSED_VISIBLE_SERIES) > 0;
    }

    /**
     * The file can be removed between queueing and running, so the task checks again that it
     * exists.
     */
    private static void storeAsync(final File file, final DicomObject object) {
        enqueue(new Runnable() {
            public void run() {
                if (!file.exists()) {
                    DebugManager.getDefault().printWarning(
                            "File " + file + " has been deleted - not updating database in CacheAndDatabaseUpdater");
                    return;
                }
                storeInDatabase(file, object);
            }
        });
    }

    /**
     * Called from cacheHeader and from storeAsync tasks, so it can run on the caller's thread or
     * on the updater's thread.
     */
    static void storeInDatabase(File file, DicomObject object) {
        // The database entry is added before the event is built. A failure to build or fire the
        // event is only logged, and the entry stays.
        DatabaseManager.getInstance().add(object, file.getParentFile());

        try {
            // The second argument is read from the same object; a DicomException from that read is
            // caught below like one from building the event.
            ImageReceivedEvent event = DicomStorageUtilities.buildDicomEvent(object, object.getS(426));
            ExceptionDispatcher.getInstance().fireEvent(event);

        } catch (DicomException e) {
            Log.logException("Error trying to generate database add event.", e);

        } catch (Exception e) {
            Log.logException("Unexpected exception trying to generate database add event.", e);
        }
    }

    /**
     * A missing or unreadable file is logged and skipped; nothing is thrown to the caller.
     */
    private static void updateDatabase(final File file) {
        if (!file.exists()) {
            DebugManager.getDefault().printWarning("File " + file + " has been deleted - not updating database in CacheAndDatabaseUpdater");
            return;
        }

        final String message = "Error reading DICOM file " + file + " for database update";

        DicomObject object;
        try {
            object = JdtUtil.readDicomObject(file, false);

        } catch (IOException e) {
            DebugManager.getDefault().printException(message, e);
            return;

        } catch (DicomException e) {
            DebugManager.getDefault().printException(message, e);
            return;
        }

        storeInDatabase(file, object);
    }

    /**
     * Ensures that header-only files - e.g. structured reports, presentations - are in
     * the cache and database.
     * @param list IN: the objects to cache
     */
    static void storeHeaderOnlyObjects(List<DicomObjectSupplier> list) {
        // Returns before any supplier is called when the SCP listener is disconnected.
        if (!isCachingEnabled()) {
            return;
        }

        if (list.isEmpty()) {
            return;
        }

        // The first object alone decides whether the list is handled at all. Later objects are
        // filtered one by one on series and modality.
        DicomObject obj = list.get(0).get();
        final String studyUid = getTagString(obj, 425);
        final String seriesUid = getTagString(obj, 426);
        if ((studyUid == null) || (seriesUid == null) || !isNonImageModality(obj)) {
            // only non-image objects with study and series UIDs are stored
            return;
        }
        
        if (isKeyImagePresentation(obj)) {
            // key image presentations are not written here
            return;
        }

        DirectoryLock lock = null;
        try {
            // tryLock does not wait. If the series directory lock is unavailable, the whole list
            // is dropped for this call.
            lock = DirectoryLock.tryLock(new StoragePaths().getFilePath(studyUid, seriesUid),
                                         "CacheAndDatabaseUpdater.storeHeaderOnlyObjectsInCacheAndDb");
            if (lock == null) {
                DebugManager.getDefault().printTrace("storeHeaderOnlyObjectsInCacheAndDb(): Cannot acquire lock - doing nothing");
                return;
            }

            // The first supplier is called again here, so the first object is checked and written
            // like all the others.
            for (DicomObjectSupplier supplier : list) {
                obj = supplier.get();
                String sopUid = getTagString(obj, 63);
                String testSeries = getTagString(obj, 426);

                // Objects with no SOP UID, from another series, or with an image modality are
                // skipped.
                if (sopUid != null && seriesUid.equals(testSeries) && isNonImageModality(obj)) {
                    // The path is built from the locked directory itself, so every file lands in
                    // the directory this call holds.
                    File file = StoragePaths.getFilePath(lock.getDirectory(), sopUid);
                    // The file is written synchronously while the lock is held. The database add
                    // is queued and checks again that the file exists.
                    writeDicomFile(file, obj);
                    storeAsync(file, obj);
                }
            }

        } catch (IOException e) {
            DebugManager.getDefault().printException("Error saving DICOM files for series " + seriesUid, e);

        } finally {
            // Once taken, the lock is released on every path, including after an exception.
            if (lock != null) {
                lock.release();
            }
        }
    }

    /**
     * A failed tag read becomes null, which callers treat as a missing value.
     */
    private static String getTagString(DicomObject obj, int tag) {
        try {
            return obj.getS(tag);

        } catch (DicomException e) {
            return null;
        }
    }

    private static Modality getModality(DicomObject obj) {
        return Modality.getInstance(getTagString(obj, 81));
    }

    private static boolean isNonImageModality(DicomObject obj) {
        return !getModality(obj).isModalityWithImages();
    }

    /**
     * All three checks must hold: modality PR, a fixed string in one tag and the KEY_IMAGES value
     * in another. equals is called on the constants, so a missing tag value gives false instead of
     * an exception.
     */
    private static boolean isKeyImagePresentation(DicomObject obj) {
        return (getModality(obj) == Modality.PR) &&
                "SYROBEX MEDICAL SYSTEMS".equals(obj.get(84)) &&
                KeyImageSeriesType.KEY_IMAGES.getValue().equals(obj.get(1403));
    }

    /**
     * Writes a DICOM file, first into a temporary file in the same directory, then
     * renames it to the right place.
     * @param file IN: the DICOM file to write out
     * @param obj IN: the object from which the file is written
     */
    private static void writeDicomFile(File file, DicomObject obj) {
        Debug debug = DebugManager.getDefault();

        DicomFile df = null;
        try {
            // The object is written under a temporary name in the target directory and then
            // renamed. The final name therefore appears only after writeHeader and close have
            // succeeded.
            File temp = File.createTempFile("ImsCache", ".dcm", file.getParentFile());
            df = new DicomFile(temp);
            df.writeHeader(obj, false);
            df.close();
            // Cleared so that the finally block does not close the file a second time.
            df = null;
            if (!FileOperations.forceRename(temp, file)) {
                debug.printError("Failed to write new dicom file " + file);
                // When the rename fails, the temporary file is removed so that it does not stay in
                // the cache directory.
                temp.delete();
            }

        } catch (DicomException e) {
            debug.printException("Failed to write new dicom file " + file, e);

        } catch (IOException e) {
            debug.printException("Failed to write new dicom file " + file, e);

        } finally {
            // df is non-null only when writeHeader or the first close threw before it was cleared;
            // a close failure here is dropped so that the earlier logged error stands.
            try {
                if (df != null) {
                    df.close();
                }

            } catch (IOException e2) {
                // ignored
            }
        }
    }

}
