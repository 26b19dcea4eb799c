/*
 * Represents one series: its header, its reader and cached datasets, a directory lock, listener
 * resources and a view reference count. addViewReference and releaseViewReference decide its
 * lifetime. The last release removes the series from its SeriesSet and clears its state under both
 * locks. Datasets, reader and lock are then released, and listeners disposed, outside the locks,
 * sometimes on a thread-cache task. setSeriesReader acquires a directory lock first, swaps state
 * under the locks, runs loaders that loadInstances deferred, then creates the datasets.
 * loadSopInstanceUids reads files through the lock and adds only unseen SOP instances to the
 * header and the reader.
 */
package Viewer.StudyInfo;

import DateUtilities.DateStringBuilder;
import DateUtilities.DateUtilities;

import FileUtilities.DirectoryLock;

import GuiUtilities.Event.EventQueueUtilities;

import Notification.NotificationType;
import Notification.Notifier;

import StringUtilities.StringCheck;
import StringUtilities.ToString;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.EmptyDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.StudyOrderId;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.viewer.dicomstorage.DicomObjectHandler;
import com.syrobex.viewer.dicomstorage.StoragePaths;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds one series' header, reader, cached datasets, directory lock and listener resources, with a
 * view reference count that decides its lifetime. Methods taking two monitors always lock the
 * series set first and then this instance. Ordering is by series date, then series number, then
 * series instance UID.
 */
public class Series implements Comparable {
    private static final long LOCK_RETRY_MILLIS = 500L;
    /**
     * Upper bound on tryLock calls in acquireDirectoryLock. With a 500 ms wait between them the
     * worst case is about 10 s.
     */
    private static final int MAX_LOCK_ATTEMPTS = 20;
    /**
     * Sum of viewReferenceCount over all instances; changed only in addViewReference and
     * releaseViewReference.
     */
    private static volatile int totalViewReferenceCount = 0;
    /**
     * Keyed by dataset index, filled lazily by getDataset and emptied whenever the reader is
     * replaced or released.
     */
    final Map<Integer, ImageDataset> datasets = new HashMap<>();
    /**
     * Fixed at construction from the first header. checkSeriesInstanceUid rejects any later header
     * or reader that carries a different value.
     */
    private final String seriesInstanceUid;
    /**
     * Taken before this object's monitor in every two-lock method. It is also the set this series
     * removes itself from on its last release.
     */
    private final SeriesSet seriesSet;
    /**
     * At most one listener per class; putResource keeps the first one registered.
     */
    private final Map<Class<? extends SeriesListener>, SeriesListener> resources = new HashMap<>();
    /**
     * Starts as the constructor argument and is replaced by the reader's policy in
     * setSeriesReader. It is volatile because getSplittingPolicy reads it without a lock.
     */
    private volatile SeriesSplittingPolicy splittingPolicy;
    /**
     * Set only by setStudy, and only when its UID matches the header. Until then it is null, and
     * getPatient, createLayout and toDisplayString all depend on it.
     */
    private Study study;
    /**
     * Holds a fixed map, the placeholder or a setImageMap value, while no reader exists.
     * setSeriesReader replaces it with a SeriesImageMapSupplier, and clearSeriesReader does not
     * reset it.
     */
    private Supplier<ImmutableMap<PersistentImageId, ImageGeometry>> imageMapSupplier;
    /**
     * Written only while both monitors are held, and volatile so hasSeriesReader and getFrameCount
     * can read it without a lock.
     */
    volatile AbstractSeriesDataset seriesReader;
    /**
     * Null when no lock was acquired. getDataset passes it to the reader, and readDicomObjects
     * needs it to read anything.
     */
    private DirectoryLock directoryLock;
    /**
     * setDataSource stores only non-null values, so once set this field never returns to null.
     */
    private SeriesSource dataSource;
    private DataSource dataSourceProvider;
    /**
     * Replaced only through setHeader, which recomputes the number, date and description from it.
     */
    SeriesHeader header;
    /**
     * Built from the header's date and time. When either series has a null date, compareTo skips
     * the date and uses the series number.
     */
    private Date seriesDate;
    /**
     * When this drops to zero the series leaves its set and gives up reader, lock and resources.
     */
    private volatile int viewReferenceCount = 0;
    /**
     * Parsed by parseSeriesNumber, so it is 1 whenever the header value is not a plain integer.
     */
    private int seriesNumber;
    private String seriesDescription;
    /**
     * Loaders deferred by loadInstances while no reader exists; run and cleared by the next
     * setSeriesReader.
     */
    private List<Supplier<Map<String, List<ImageId>>>> pendingSuppliers = new ArrayList<>();

    /**
     * Read without a lock; the volatile field gives the latest value written.
     */
    public static int getTotalViewReferenceCount() {
        return totalViewReferenceCount;
    }

    /**
     * The header must be set first because the UID is read from it; an empty UID is rejected.
     */
    Series(SeriesSet seriesSet, SeriesHeader seriesHeader, SeriesSplittingPolicy splittingPolicy) {
        this.seriesSet = seriesSet;
        setHeader(seriesHeader);
        // A null policy throws NullPointerException. This runs after setHeader, so a bad header
        // fails first.
        this.splittingPolicy = Objects.requireNonNull(splittingPolicy);
        this.dataSource = null;
        this.seriesInstanceUid = this.header.getSeriesInstanceUid();
        Preconditions.checkArgument(!StringCheck.isStringEmpty(this.seriesInstanceUid), "Invalid series header: empty series instance UID");
        // No reader exists yet, so setImageMap accepts the placeholder and getImageMap never sees
        // a null supplier.
        initImageMap();
    }

    /**
     * Every field derived from the header is recomputed here, so a new header never leaves stale
     * number, date or description behind.
     */
    private void setHeader(SeriesHeader seriesHeader) {
        Preconditions.checkArgument(seriesHeader != null, "Cannot set null SeriesHeader");
        this.header = seriesHeader;
        this.seriesNumber = parseSeriesNumber(this.header.getSeriesNumber());
        this.seriesDate = DateUtilities.getDate(this.header.getSeriesDate(), this.header.getSeriesTime());
        this.seriesDescription = this.header.getSeriesDescription();
        // Rejects a header whose UID getter disagrees with its own element 426.
        if (!StringCheck.stringsEqual(this.header.getSeriesInstanceUid(), (String) this.header.getElementValue(426))) {
            throw new IllegalArgumentException("SeriesHeader.getSeriesInstanceUid()=" + this.header.getSeriesInstanceUid() + ", but getElementValue()=" + this.header.getElementValue(426));
        }
    }

    /**
     * Only header content may change; a different series instance UID is rejected.
     */
    void updateHeader(SeriesHeader seriesHeader) {
        synchronized (this.seriesSet) {
            synchronized (this) {
                // Checked first, so a header for another series never reaches setHeader.
                this.checkSeriesInstanceUid(seriesHeader.getSeriesInstanceUid());
                this.setHeader(seriesHeader);
            }
        }
    }

    // Schedules a DICOM event if the directory lock was acquired.
    void setSeriesReader(AbstractSeriesDataset newReader, int numView, boolean skipWithWait) throws SeriesReaderException {
        // The old state is kept in locals so it can be released after the swap. All of them stay
        // null when the method throws.
        List<ImageDataset> oldDatasets = null;
        AbstractSeriesDataset oldReader = null;
        DirectoryLock oldLock = null;
        // The new header comes from the reader itself, not from the caller.
        SeriesHeader newHeader = newReader.getSeriesHeader();
        // Taken before locking the series set, so the retries (up to 20 waits of 500 ms, about 10
        // s) never hold that lock. It is null when skipWithWait is false.
        DirectoryLock newlock = this.acquireDirectoryLock(newHeader.getStudyInstanceUid(), newHeader.getSeriesInstanceUid(), skipWithWait);
        synchronized (this.seriesSet) {
            synchronized (this) {
                this.checkSeriesInstanceUid(newHeader.getSeriesInstanceUid());
                // getViewReferenceCount takes the series set monitor again, which is reentrant
                // here.
                int viewRefs = this.getViewReferenceCount();
                boolean replacing = this.hasSeriesReader();
                // A reader that is already set is only replaced when no more than numView views
                // reference the series. For example, numView 1 and 2 references throws. Listeners
                // still get onUpdate, and the state is left unchanged.
                if (replacing && viewRefs > numView) {
                    // The new lock is released unless it is the lock already held, which must stay
                    // with the current reader.
                    if (newlock != null && newlock != this.directoryLock) {
                        newlock.release();
                    }
                    this.updateResources(replacing);
                    throw new SeriesReaderException(newHeader.getSeriesInstanceUid(), viewRefs);
                }
                // Old state is captured before clearSeriesReader nulls the fields, so it can be
                // released once the new reader is in place.
                oldDatasets = new ArrayList(this.datasets.values());
                oldReader = this.seriesReader;
                oldLock = this.directoryLock;
                this.clearSeriesReader();
                this.seriesReader = newReader;
                // From here on the image map comes from the reader, and setImageMap stops
                // replacing it.
                this.imageMapSupplier = new SeriesImageMapSupplier(this);
                // The reader's splitting policy replaces the one passed to the constructor.
                this.splittingPolicy = this.seriesReader.getSplittingPolicy();
                // Set after the reader so the derived fields follow the reader's header.
                this.setHeader(newHeader);
                // Null when skipWithWait was false. The series then has no directory lock, and
                // readDicomObjects reads nothing.
                this.directoryLock = newlock;
                // The current lock is reused when it already covers this directory; releasing it
                // here would leave the new reader unlocked.
                if (oldLock == newlock) {
                    oldLock = null;
                }
                // Old datasets get activate first, then the old reader and lock are released,
                // still inside both monitors.
                releaseResources(oldDatasets, oldReader, oldLock);
                // Deferred loaders can only run now, because installing images needs a reader.
                this.runPendingSuppliers();
                // replacing tells listeners whether an earlier reader existed; it is false on the
                // first load.
                this.updateResources(replacing);
            }
        }

        // Posted outside the series set and series locks
        if (this.directoryLock != null) {
            DicomEventDispatcher.scheduleSeriesRefresh(newHeader);
        }

        // Creates every dataset up front except for PR series, yielding between them; each
        // getDataset call takes both locks again.
        if (this.getModality() != Modality.PR) {
            // getFrameCount is read again on every pass. Example: 3 datasets give getDataset(0),
            // (1) and (2). Indices already cached return at once and send no new notice.
            for (int i = 0; i < this.getFrameCount(); i++) {
                this.getDataset(i);
                Thread.yield();
            }
        }
    }

    private void runPendingSuppliers() {
        // The caller must hold this; loadInstances re-enters both monitors, and delay false makes
        // each loader run at once.
        Preconditions.checkArgument(Thread.holdsLock(this));
        if (this.pendingSuppliers.isEmpty()) {
            return;
        }
        // Loaders run in the order loadInstances queued them, and their returned UID lists are
        // discarded.
        for (Supplier<Map<String, List<ImageId>>> supplier : this.pendingSuppliers) {
            this.loadInstances(supplier, false);
        }
        // Cleared only after every loader has run.
        this.pendingSuppliers.clear();
    }

    private void updateResources(boolean replacing) {
        // Throws IllegalStateException unless the caller holds this monitor.
        Preconditions.checkState(Thread.holdsLock(this));
        // Iterates a copy so a listener may add or remove resources during its callback.
        for (SeriesListener listener : new ArrayList<SeriesListener>(this.resources.values())) {
            listener.onSeriesReloaded(replacing);
        }
    }

    /**
     * Returns null when skipWithWait is false, after 20 failed tries, or on IOException; callers
     * treat null as no lock. A held lock covering the same directory is returned as is.
     */
    private DirectoryLock acquireDirectoryLock(String studyUid, String seriesUid, boolean skipWithWait) {
        if (!skipWithWait) {
            return null;
        }

        // Synchronized on this because the directoryLock check and the wait() below need this
        // monitor; wait throws without it.
        synchronized (this) {
            try {
                StoragePaths paths = new StoragePaths();
                // May create the directory. An IOException here, or in the locking below, ends in
                // null.
                File dir = paths.getOrCreateSeriesDirectory(studyUid, seriesUid);
                // lockForDirectory tells whether the held lock covers dir. If it does, no new lock
                // is taken, and setSeriesReader later finds oldLock == newlock.
                if (this.directoryLock != null && this.directoryLock.lockForDirectory(dir)) {
                    return this.directoryLock;
                }
                for (int i = 0; i < MAX_LOCK_ATTEMPTS; ++i) {
                    DirectoryLock result = DirectoryLock.tryLock(dir, "SampleApp Series.acquireDirectoryLock()");
                    if (result != null) {
                        return result;
                    }
                    DebugUtilities.printTrace("Failed to acquire directory lock for series " + seriesUid + ", will retry in " + 500L + " milliseconds");
                    try {
                        // Waiting on this releases the monitor, so other synchronized methods run
                        // during the pause. An interrupt only ends that wait early and uses up the
                        // attempt.
                        this.wait(500L);
                    } catch (InterruptedException interruptedEx) {
                        continue;
                    }
                }
                // Reached only after all 20 tries have returned null.
                DebugUtilities.printError("Failed (due to timeout) to acquire directory lock for series " + seriesUid);
            } catch (IOException e) {
                DebugUtilities.printException("Failed to acquire directory lock for series " + seriesUid, e);
            }
            return null;
        }
    }

    public synchronized boolean tryAcquireDirectoryLock() {
        // A view reference is required. A failed attempt leaves directoryLock null.
        Preconditions.checkState(this.viewReferenceCount > 0, "Cannot acquire directory lock without a view reference on this Series");
        // This monitor is already held. acquireDirectoryLock re-enters it, and its wait releases
        // the monitor fully during retries. A study must be set, because its UID is read here.
        this.directoryLock = this.acquireDirectoryLock(this.getStudy().getStudyInstanceUid(), this.seriesInstanceUid, true);
        return this.directoryLock != null;
    }

    DirectoryLock getDirectoryLock() {
        return this.directoryLock;
    }

    private void checkSeriesInstanceUid(String newSeriesInstanceUid) {
        // Throws IllegalArgumentException on mismatch. A null argument fails equals and throws as
        // well.
        Preconditions.checkArgument(this.getSeriesInstanceUid().equals(newSeriesInstanceUid), "New series instance UID (" + newSeriesInstanceUid + ") does not match existing UID (" + this.getSeriesInstanceUid() + ")");
    }

    @Override
    public String toString() {
        return super.toString() + ": " + this.seriesInstanceUid;
    }

    void setStudy(Study newStudy) {
        synchronized (this.seriesSet) {
            synchronized (this) {
                // Throws IllegalArgumentException when the UIDs differ, and the current study then
                // stays in place.
                Preconditions.checkArgument(this.header.getStudyInstanceUid().equals(newStudy.getStudyInstanceUid()), "Study instance UID (" + newStudy.getStudyInstanceUid() + ") does not match study instance UID in series header (" + this.header.getStudyInstanceUid() + ")");
                this.study = newStudy;
            }
        }
    }

    public SeriesSource getDataSource() {
        return this.dataSource;
    }

    public void setDataSource(SeriesSource newDataSource) {
        // Null is ignored rather than clearing the current source.
        if (newDataSource != null) {
            this.dataSource = newDataSource;
        }
    }

    public void setDataSourceProvider(DataSource dataSourceProvider) {
        // Null throws NullPointerException. Once a provider is set, isLocalOnly returns false.
        this.dataSourceProvider = Objects.requireNonNull(dataSourceProvider);
    }

    public final SeriesSplittingPolicy getSplittingPolicy() {
        return this.splittingPolicy;
    }

    public DataSource getDataSourceProvider() {
        return this.dataSourceProvider;
    }

    public boolean hasSeriesReader() {
        // Reads the volatile field without a lock.
        return this.seriesReader != null;
    }

    @Override
    public int compareTo(Object o) {
        // Dates decide only when both are non-null. Otherwise the series number decides, e.g. 3
        // against 5 gives -2. Unparseable numbers both become 1 and fall through to the UID.
        Series y = (Series) o;
        int retval = 0;
        // First use series date if not null.
        if (this.getSeriesDate() != null && y.getSeriesDate() != null) {
            retval = this.getSeriesDate().compareTo(y.getSeriesDate());
        }
        // Next use series number.
        if (retval == 0) {
            retval = this.getSeriesNumber() - y.getSeriesNumber();
        }
        // Finally use Series ID.
        if (retval == 0) {
            retval = this.getSeriesInstanceUid().compareTo(y.getSeriesInstanceUid());
        }
        return retval;
    }

    /**
     * Returns null when there is no reader or the reader is cached. The files are read after both
     * locks are let go.
     */
    public List<String> loadSopInstanceUids(boolean ignoreExceptions) {
        synchronized (this.seriesSet) {
            synchronized (this) {
                if (this.seriesReader == null || this.seriesReader.isCached()) {
                    return null;
                }
            }
        }
        // The files are read here while neither lock is held, so file I/O does not block other
        // users of this series or its set.
        Supplier<Map<String, List<ImageId>>> loader = this.createLoader(ignoreExceptions);
        // delay is false, so the loader is applied at once instead of being queued.
        return this.loadInstances(loader, false);
    }

    private Supplier<Map<String, List<ImageId>>> createLoader(boolean ignoreExceptions) {
        // The files are read now; only building the map waits until get().
        List<DicomObject> objects = this.readDicomObjects(ignoreExceptions);
        return new Supplier<Map<String, List<ImageId>>>() {

            @Override
            public Map<String, List<ImageId>> get() {
                return Series.this.buildSopInstanceMap(objects);
            }
        };
    }

    /**
     * With delay and no reader, the loader is queued and an empty list is returned. Otherwise it
     * returns null when no new instances were added, or their SOP instance UIDs. Listeners are
     * told of a reset even when nothing was added.
     */
    public List<String> loadInstances(Supplier<Map<String, List<ImageId>>> loader, boolean delay) {
        List<String> retval;
        synchronized (this.seriesSet) {
            synchronized (this) {
                if (!this.hasSeriesReader() && delay) {
                    this.pendingSuppliers.add(loader);
                    return new ArrayList<String>();
                }
                // The map is built here under both locks, and the new instances are added to the
                // header while it is built.
                Map<String, List<ImageId>> newImages = loader.get();
                this.installImages(newImages);
                this.notifyResourcesReset();
                if (newImages.isEmpty()) {
                    return null;
                }
                // Keys are the new SOP instance UIDs, in HashMap order.
                retval = new ArrayList<String>(newImages.keySet());
            }
        }
        return retval;
    }

    private List<DicomObject> readDicomObjects(boolean ignoreExceptions) {
        // Without a directory lock the result is an empty list; the assert only fires when
        // assertions are enabled.
        assert (this.directoryLock != null) : "Require series directory lock, but was null";
        final ArrayList<DicomObject> retval = new ArrayList<DicomObject>();
        if (this.directoryLock != null) {
            // installFiles calls the handler once for each DICOM object, and the handler collects
            // it. The returned array holds the errors that occurred.
            Throwable[] errors = StoragePaths.installFiles(this.directoryLock, ignoreExceptions, new DicomObjectHandler() {

                @Override
                public void accept(DicomObject icoErr) {
                    retval.add(icoErr);
                }
            });
            // Only the first error goes to the user notification; all of them go to the error
            // handler.
            if (errors != null && errors.length > 0) {
                this.notifyError("Failed to install new series file", errors[0], NotificationType.FILE_IO, "IV_21");
                SeriesErrorHandler.getInstance().handleInstallErrors(this, errors);
            }
        }
        return retval;
    }

    private Map<String, List<ImageId>> buildSopInstanceMap(List<DicomObject> input) {
        assert (this.directoryLock != null) : "Require series directory lock, but was null";
        HashMap<String, List<ImageId>> retval = new HashMap<String, List<ImageId>>();
        // Instances already in the header are skipped, so repeated loads add only new ones.
        Set<String> imageSopInstances = this.header.getImageSopInstances();
        for (DicomObject obj : input) {
            // The value at 63 serves as the instance key, and its toString() is stored.
            Object sopInstanceUid = obj.get(63);
            if (imageSopInstances.contains(sopInstanceUid)) continue;
            // addSopInstance records the instance in the header, and the image IDs it returns
            // become the map value.
            retval.put(sopInstanceUid.toString(), this.header.addSopInstance(obj));
        }
        return retval;
    }

    private void notifyError(String message, Throwable exception, NotificationType type, String errorCode) {
        ViewerSession session = SessionManager.getInstance().getMostRecentSession();
        // Without a session the error is not shown to anyone.
        if (session == null) {
            return;
        }
        // The hour is part of the key, so the same failure in a later hour yields a different key.
        String hour = DateStringBuilder.getCurrentDateAndHour();
        String message2 = hour + " " + exception.getClass().getName() + " " + errorCode;
        session.getNotifier2().notifyMajorOnlyOnce(message2, message + "\n" + Notifier.getContext(session.getUsername(), exception), type, errorCode);
    }

    /**
     * Images for an existing dataset are appended to it. For a new dataset, getDataset builds it
     * from the reader, which already holds the images.
     */
    private void installImages(Map<String, List<ImageId>> newImages) {
        assert (this.seriesReader != null) : "Require series reader, but was null";
        for (Map.Entry<String, List<ImageId>> entry : newImages.entrySet()) {
            String sopInstanceUid = entry.getKey();
            List<ImageId> imageIds = entry.getValue();
            // An instance that produced no image IDs is skipped.
            if (imageIds.isEmpty()) continue;
            // Synchronizing on the reader keeps its image registration and dataset lookup together
            // against other users of the same reader.
            synchronized (this.seriesReader) {
                // Must be evaluated before getDatasetBySopInstanceUid, because that call creates
                // and caches the dataset. Evaluated afterwards, every dataset would look existing,
                // and new images would be added to it a second time.
                boolean isNewdataset = this.isNewImage(imageIds);
                ImageDataset dataset = this.getDatasetBySopInstanceUid(sopInstanceUid);
                if (!isNewdataset) {
                    dataset.addImages(this.header, imageIds);
                }
            }
        }
    }

    // Registers the images with the reader; true if their dataset has not been created yet
    private boolean isNewImage(List<ImageId> ids) {
        this.seriesReader.addImages(ids);
        // Only the first image ID decides which dataset the instance belongs to.
        int datasetIndex = this.seriesReader.getDatasetIndex(ids.get(0));
        // Example: IDs that map to index 2 while datasets holds only 0 and 1 give true.
        return !this.datasets.containsKey(datasetIndex);
    }

    /**
     * Tells the resources of this series that it changed, as after new instances arrive.
     */
    public synchronized void refresh() {
        this.notifyResourcesReset();
    }

    private void notifyResourcesReset() {
        Preconditions.checkState(Thread.holdsLock(this));
        for (SeriesListener listener : new ArrayList<SeriesListener>(this.resources.values())) {
            listener.refresh();
        }
    }

    public ImmutableMap<PersistentImageId, ImageGeometry> getImageMap() {
        synchronized (this.seriesSet) {
            synchronized (this) {
                return this.imageMapSupplier.get();
            }
        }
    }

    /**
     * Ignored while a reader is set; either way it returns the map now in effect.
     */
    public ImmutableMap<PersistentImageId, ImageGeometry> setImageMap(ImmutableMap<PersistentImageId, ImageGeometry> newMap) {
        synchronized (this.seriesSet) {
            synchronized (this) {
                if (!this.hasSeriesReader()) {
                    // Suppliers.ofInstance returns this same map on every get.
                    this.imageMapSupplier = Suppliers.ofInstance(newMap);
                }
                return this.imageMapSupplier.get();
            }
        }
    }

    /**
     * A single NOT_USED entry with a 0×0 uncompressed geometry, so the map is never empty.
     */
    public void initImageMap() {
        PersistentImageId notUsed = PersistentImageId.NOT_USED;
        ImageGeometry dummyGeometry = new ImageGeometry(0, 0, false);
        // Called while a reader is set, the placeholder is ignored and the reader's map stays in
        // effect.
        this.setImageMap(ImmutableMap.of(notUsed, dummyGeometry));
    }

    /**
     * Only drops references; callers must capture and release the old reader, datasets and lock
     * themselves.
     */
    private void clearSeriesReader() {
        Preconditions.checkState(Thread.holdsLock(this));
        // Cached datasets are dropped so getDataset builds fresh ones from the next reader.
        this.datasets.clear();
        this.seriesReader = null;
        this.directoryLock = null;
    }

    /**
     * Any argument may be null. Null datasets are skipped; each old dataset gets activate.
     */
    private static void releaseResources(Collection<ImageDataset> datasets, AbstractSeriesDataset seriesReader, DirectoryLock directoryLock) {
        if (datasets != null) {
            datasets.stream().filter(Objects::nonNull).forEach(ImageDataset::activate);
        }
        if (seriesReader != null) {
            seriesReader.release();
        }
        if (directoryLock != null) {
            directoryLock.release();
        }
    }

    public void addViewReference() {
        synchronized (this.seriesSet) {
            synchronized (this) {
                // A series already removed from its set cannot gain references again.
                Preconditions.checkState(this.seriesSet.containsSeries(this.seriesInstanceUid), "Series " + this + " is no longer in the SeriesSet.  Cannot add a view reference");
                assert (this.viewReferenceCount >= 0) : this.toString() + ": mViewReferenceCount == " + this.viewReferenceCount;
                // Both counters change together while the series set monitor is held.
                ++this.viewReferenceCount;
                ++totalViewReferenceCount;
            }
        }
    }

    /**
     * On the last reference the series leaves its set and is detached under both locks, and its
     * parts are released after the locks are let go.
     */
    public void releaseViewReference() {
        List<ImageDataset> datasetsCopy = null;
        List<SeriesListener> resourcesCopy = null;
        AbstractSeriesDataset seriesReaderCopy = null;
        DirectoryLock directoryLockCopy = null;
        synchronized (this.seriesSet) {
            synchronized (this) {
                assert (this.viewReferenceCount > 0) : this.toString() + ": mViewReferenceCount == " + this.viewReferenceCount;
                --totalViewReferenceCount;
                --this.viewReferenceCount;
                // Example: a count of 2 drops to 1 and returns with everything kept. A count of 1
                // drops to 0 and runs the teardown below.
                if (this.viewReferenceCount > 0) {
                    return;
                }
                // Removed first, so addViewReference, which checks containsSeries, can no longer
                // revive this series.
                this.seriesSet.removeSeries(this);
                datasetsCopy = new ArrayList<ImageDataset>(this.datasets.values());
                resourcesCopy = new ArrayList<SeriesListener>(this.resources.values());
                seriesReaderCopy = this.seriesReader;
                directoryLockCopy = this.directoryLock;
                this.clearSeriesReader();
                // Listeners are dropped here and disposed below, so none gets callbacks from this
                // series once teardown has begun.
                this.clearResources();
            }
        }
        // On the event dispatch thread, except under test runtime, release and onRelease run on
        // the thread cache instead.
        if (!EventQueue.isDispatchThread() || EventQueueUtilities.isTestCaseRuntime()) {
            Series.releaseResources(datasetsCopy, seriesReaderCopy, directoryLockCopy);
            Series.disposeResources(resourcesCopy);
        } else {
            List<ImageDataset> finalDatasets = datasetsCopy;
            List<SeriesListener> finalResources = resourcesCopy;
            AbstractSeriesDataset finalSeriesReaderCopy = seriesReaderCopy;
            DirectoryLock finalDirectoryLock = directoryLockCopy;
            // The task runs on the thread cache, and any exception is only logged.
            CallableUtilities.executeAsync(() -> {
                releaseResources(finalDatasets, finalSeriesReaderCopy, finalDirectoryLock);
                disposeResources(finalResources);
                return null;
            }, ThreadCache.getUnderlyingThreadCache()).onFinally(() -> {
            }).onException(e -> DebugUtilities.printException("Error on Series::releaseViewReference", e)).setInvoker(Invoker.SYNCHRONOUS_INVOKER);
        }
    }

    private void clearResources() {
        Preconditions.checkState(Thread.holdsLock(this));
        this.resources.clear();
    }

    private static void disposeResources(Collection<SeriesListener> resources) {
        // Calls dispose on each listener in the copy, in its order.
        resources.forEach(SeriesListener::dispose);
    }

    /**
     * The first registration for a class wins. An existing resource is returned without calling
     * onAcquire on the new one. A view reference is required.
     */
    public <T extends SeriesListener> T putResource(Class<T> resourceClass, T resource) {
        Preconditions.checkNotNull(resource);
        synchronized (this.seriesSet) {
            synchronized (this) {
                Preconditions.checkState(this.viewReferenceCount > 0, "Cannot associate resource with a series that has no view references");
                // getResource re-enters this monitor.
                SeriesListener current = this.getResource(resourceClass);
                if (current != null) {
                    return (T) current;
                }
                // start is called only on a resource that is actually stored, while both monitors
                // are held.
                resource.start();
                this.resources.put(resourceClass, resource);
                return resource;
            }
        }
    }

    public <T extends SeriesListener> T getResource(Class<T> resourceClass) {
        Preconditions.checkNotNull(resourceClass);
        synchronized (this) {
            // Null when nothing is registered for the class.
            return resourceClass.cast(this.resources.get(resourceClass));
        }
    }

    public int getViewReferenceCount() {
        // Read under the series set lock only.
        synchronized (this.seriesSet) {
            assert (this.viewReferenceCount >= 0) : this.seriesInstanceUid + ": mViewReferenceCount == " + this.viewReferenceCount;
            return this.viewReferenceCount;
        }
    }

    public Study getStudy() {
        return this.study;
    }

    public Patient getPatient() {
        // Needs a study, because the patient is reached through it.
        return this.study.getPatient();
    }

    public int getFrameCount() {
        // 1 without a reader, so callers still visit index 0 and get the empty dataset.
        return this.seriesReader == null ? 1 : this.seriesReader.getNumberOfDatasets();
    }

    public int getNumberOfImages() {
        return this.header == null ? 0 : this.header.getNumberOfImages();
    }

    /**
     * Returns the shared empty dataset when there is no reader or the reader is an EmptyDataset. A
     * new dataset is cached, and listeners hear of it only after both locks are let go.
     */
    public ImageDataset getDataset(int index) {
        ImageDataset ds;
        synchronized (this.seriesSet) {
            synchronized (this) {
                if (this.seriesReader == null || this.seriesReader instanceof EmptyDataset) {
                    return DatasetDefaults.getInstance();
                }
                // The index is boxed as the map key, so the same index returns the cached dataset.
                Integer key = new Integer(index);
                ImageDataset existing = this.datasets.get(key);
                if (existing != null) {
                    return existing;
                }
                // The reader builds the dataset with the current directory lock, which may be
                // null.
                ds = this.seriesReader.getReader(this.directoryLock, index);
                // Links the new dataset back to this series before it is cached.
                ds.setStudySeries(this);
                this.datasets.put(key, ds);
            }
        }
        // Runs outside the locks. A second caller asking for the same index gets the cached
        // dataset and sends no second notice.
        this.notifyDatasetAdded(ds);
        return ds;
    }

    public List<ImageDataset> getDatasets() {
        synchronized (this.seriesSet) {
            synchronized (this) {
                return new ArrayList<ImageDataset>(this.datasets.values());
            }
        }
    }

    private void notifyDatasetAdded(ImageDataset ds) {
        // Iterates a copy of the resources without holding this monitor.
        for (SeriesListener listener : new ArrayList<SeriesListener>(this.resources.values())) {
            listener.onDatasetCreated(ds);
        }
    }

    public ImageDataset getDatasetBySopInstanceUid(String sopInstanceUid) {
        // Needs a reader; it is used without a null check.
        int datasetIndex = this.seriesReader.getDatasetIndexForUid(sopInstanceUid);
        return this.getDataset(datasetIndex);
    }

    public ImageDataset getDatasetByImageId(ImageId id) {
        // Needs a reader, like getDatasetBySopInstanceUid.
        int datasetIndex = this.seriesReader.getDatasetIndex(id);
        return this.getDataset(datasetIndex);
    }

    public ImageId getImageId(String sopInstanceUid, int frameNumber) {
        // Delegates straight to the reader, so a reader must be set.
        return this.seriesReader.findImageId(sopInstanceUid, frameNumber);
    }

    public boolean containsSopInstance(String sopInstanceUid) {
        // Delegates straight to the reader, so a reader must be set.
        return this.seriesReader.containsImage(sopInstanceUid);
    }

    public SeriesHeader getHeader() {
        return this.header;
    }

    public AbstractSeriesDataset getSeriesReader() {
        return this.seriesReader;
    }

    public StudyOrderId createLayout() {
        return new StudyOrderId(this.getStudy());
    }

    public String getSeriesInstanceUid() {
        return this.seriesInstanceUid;
    }

    public Modality getModality() {
        // The modality is looked up from the header's modality string on each call.
        return Modality.getInstance(this.header.getSeriesModality());
    }

    public Date getSeriesDate() {
        return this.seriesDate;
    }

    public int getSeriesNumber() {
        return this.seriesNumber;
    }

    public String getSeriesDescription() {
        return this.seriesDescription;
    }

    public boolean hasMismatchedAccession() {
        // Case-insensitive; the header's accession number must be non-null.
        return !this.getHeader().getStudyAccessionNumber().equalsIgnoreCase(this.getStudy().getAccessionNumber());
    }

    public boolean hasMismatchedPatientId() {
        // Case-insensitive; the header's patient ID must be non-null.
        return !this.getHeader().getPatientId().equalsIgnoreCase(this.getStudy().getPatient().getPatientId());
    }

    public boolean allDatasetsLoaded() {
        synchronized (this.seriesSet) {
            synchronized (this) {
                // False while any index has no dataset yet. Without a reader the frame count is 1
                // and the map is empty, so the result is false.
                for (int i = 0; i < this.getFrameCount(); ++i) {
                    ImageDataset ds = this.datasets.get(i);
                    if (ds == null || !ds.isViewedComplete()) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    public boolean isLocalOnly() {
        // A provider makes the series non-local even when no source is set.
        if (this.dataSourceProvider != null) {
            return false;
        }
        if (this.getDataSource() == null) {
            return true;
        }
        // Any other source type counts as not local.
        return this.getDataSource() instanceof OfflineSeriesSource;
    }

    public String toDisplayString() {
        StringBuilder sb = new StringBuilder();
        ToString.appendIfNotBlank(sb, " Series Instance UID: ", this.getSeriesInstanceUid());
        // appendIfNotBlank leaves out blank values. getPatient and getStudy need a study to be
        // set.
        ToString.appendIfNotBlank(sb, " Patient Name: ", this.getPatient().getPatientName());
        ToString.appendIfNotBlank(sb, " PatientID: ", this.getPatient().getPatientId());
        ToString.appendIfNotBlank(sb, " Accession: ", this.getStudy().getAccessionNumber());
        ToString.appendIfNotBlank(sb, " Modality: ", this.getModality().getModalityString());
        ToString.appendIfNotBlank(sb, " Series Description: ", this.getSeriesDescription());
        return sb.toString();
    }

    /**
     * Studies are compared by identity. Null entries are skipped. A null list, an empty list or
     * any mismatch gives null.
     */
    public static Study commonStudy(List<Series> seriesList) {
        if (seriesList == null) {
            return null;
        }
        Study study = null;
        for (Series series : seriesList) {
            if (series == null) continue;
            Study seriesStudy = series.getStudy();
            if (study == null) {
                study = seriesStudy;
                continue;
            }
            // Example: [A, null, A] gives A, while [A, B] returns null at B.
            if (seriesStudy == study) continue;
            return null;
        }
        return study;
    }

    public static LogicalModality getLogicalModality(List<Series> seriesList) {
        // A null list gives UNKNOWN, and null entries are skipped.
        if (seriesList == null) {
            return LogicalModality.UNKNOWN;
        }
        ArrayList<LogicalModality> modalities = new ArrayList<LogicalModality>(seriesList.size());
        for (Series series : seriesList) {
            if (series == null) continue;
            LogicalModality mod = ModalityRegistry.forModality(series.getModality());
            modalities.add(mod);
        }
        // selectPrimary chooses among the collected modalities, duplicates included. A list
        // holding only nulls passes an empty list.
        return LogicalModality.selectPrimary(modalities);
    }

    /**
     * Null, blank or non-numeric input gives 1: "12" gives 12, but " 12" gives 1 because spaces
     * are not trimmed.
     */
    public static int parseSeriesNumber(String seriesNumberString) {
        try {
            // Integer.parseInt accepts a leading sign, so "-3" gives -3 and "+3" gives 3.
            return Integer.parseInt(seriesNumberString);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs only while a reader is still held; it releases the reader and lock and logs the
        // reference count.
        if (this.seriesReader != null) {
            // Still-cached datasets get activate, then the reader and lock are released in the
            // same order as releaseViewReference.
            Series.releaseResources(this.datasets.values(), this.seriesReader, this.directoryLock);
            DebugUtilities.printError("Finalizing a Series with data.  mViewReferenceCount == " + this.viewReferenceCount);
        }
        super.finalize();
    }
}
