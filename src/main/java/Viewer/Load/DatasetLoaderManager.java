/*
 * Coordinates asynchronous loading of series. Requests are keyed by series instance UID in
 * pendingRequests, so duplicates are dropped; they are routed by location class into one of two
 * LoadQueues and started as a LoadWorker whose type depends on the location kind. Workers report
 * back through DatasetLoadCallback, which merges the dataset or reports the failure, then calls
 * onWorkerFinished and dispatchQueued to start more work. A merged dataset is checked against the
 * existing header, and mismatches or failed reloads are logged and reported. Outcomes reach
 * listeners through LoadEventDispatcher, and the methods touching pendingRequests and dispatch
 * synchronize on this manager.
 */
package Viewer.Load;

import MelvaVo.DataModelSource;
import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.ErrorReporter;
import MelvaVo.Messages;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.SeriesPriorityListener;
import MelvaVo.SeriesPriorityManager;
import MelvaVo.SeriesPriorityProvider;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import StringUtilities.StringCheck;

import Viewer.Event.StringSourceEvent;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ConfigurableSeriesComparator;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesReaderException;
import Viewer.StudyInfo.SeriesSet;
import Viewer.StudyInfo.SeriesSplittingPolicySource;
import Viewer.Util.DicomScpListener;
import Viewer.Util.Log;

import com.archimed.dicom.DDict;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesSource;

import java.awt.EventQueue;
import java.io.File;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DatasetLoaderManager {

    /**
     * Used only to number each manager's name: the first manager built is named
     * DatasetLoaderManager-0, the next DatasetLoaderManager-1.
     */
    private static int instanceCounter = 0;

    public final static String splitRfDatasetName = "splitRfDataset";
    public final static String splitXaDatasetName = "splitXaDataset";

    /**
     * Orders pending requests. The smaller value from SeriesPriorityManager for the location's
     * series UID ends up first after Collections.sort, and the queues dequeue from the front. Ties
     * fall back to studyComparator on the two series from the study info.
     */
    final Comparator seriesComparator = new Comparator() {
        public int compare(Object left, Object right) {

            SeriesLoadRequest leftLoadRequest = (SeriesLoadRequest) left;
            SeriesLoadRequest rightLoadRequest = (SeriesLoadRequest) right;

            //compare priority values
            int difference = SeriesPriorityManager.getInstance().getSeriesPriority(leftLoadRequest.getLocation().getSeriesInstanceUid()).
                    compareTo(SeriesPriorityManager.getInstance().getSeriesPriority(rightLoadRequest.getLocation().getSeriesInstanceUid()));

            // compare series if priority is the same
            if (difference == 0) {
                // If either series is not found, the tie stays at 0 and the two requests keep
                // their relative order, since Collections.sort is stable.
                Series leftSeries = null;
                Series rightSeries = null;
                try {
                    leftSeries = getStudyInfo().getSeries(leftLoadRequest.getLocation().getSeriesInstanceUid());
                    rightSeries = getStudyInfo().getSeries(rightLoadRequest.getLocation().getSeriesInstanceUid());

                    if (leftSeries != null && rightSeries != null) {
                        return DatasetLoaderManager.this.studyComparator.compare(leftSeries, rightSeries);
                    }
                } finally {
                    // Each series found is released here, so its view reference is returned even
                    // when the comparison throws.
                    if (leftSeries != null) {
                        leftSeries.releaseViewReference();
                    }
                    if (rightSeries != null) {
                        rightSeries.releaseViewReference();
                    }
                }
            }

            return difference;
        }
    };

    final ViewerSession session;

    final Comparator<Series> studyComparator;

    private final SeriesSplittingPolicySource studyInfoSupplier;

    /**
     * Fans out open, open-failure, reload-failure and shutdown events to listeners registered
     * through addListener.
     */
    private LoadEventDispatcher loadTracker;

    /**
     * Built during field initialization with this, so it reads seriesComparator, which must stay
     * declared above. Field initializers run in textual order, so moving this line up would hand
     * the queues a null comparator.
     */
    final LoadQueueRouter workerPools = new LoadQueueRouter(this);

    /**
     * Maps series UID to its request, covering both requests waiting in a queue and requests being
     * loaded; guarded by this manager's lock. An entry leaves only when its worker finishes or no
     * worker type matches its location, and only then can the UID be requested again.
     */
    private Map<String, SeriesLoadRequest> pendingRequests = new HashMap<String, SeriesLoadRequest>();
    /**
     * Once true, requestSeries rejects new requests and dispatchQueue starts no more workers.
     */
    private volatile boolean shutdown = false;

    protected LoadListener callback;

    private String name;

    /**
     * A priority change alters the order seriesComparator produces, so every queue's pending list
     * is re-sorted to keep dequeue taking the current front request.
     */
    private SeriesPriorityListener priorityListener = new SeriesPriorityListener() {
        @Override
        public void seriesPriorityChanged(SeriesPriorityProvider source) {
            for (LoadQueue queue : workerPools.getQueues()) {
                queue.sortPending();
            }
        }
    };

    public DatasetLoaderManager(ViewerSession session, SeriesSplittingPolicySource studyInfoSupplier) {
        this.name = "DatasetLoaderManager-" + (instanceCounter++);
        this.session = Preconditions.checkNotNull(session);
        this.studyInfoSupplier = Objects.requireNonNull(studyInfoSupplier);
        this.loadTracker = new LoadEventDispatcher(this.session.getNotifier2());
        callback = new DatasetLoadCallback(this);
        // Registered here and removed in shutdown.
        SeriesPriorityManager.getInstance().addListener(priorityListener);

        // The lambda lets the comparator read the session's sorting setting when it calls it,
        // instead of a value fixed at construction.
        studyComparator = new ConfigurableSeriesComparator(() -> session.isRequestedProcedureSortingEnabled());
    }

    @Override
    public String toString() {
        return this.name;
    }

    ViewerSession getSession() {
        return this.session;
    }

    public void addListener(LoadEventListener listener) {
        this.loadTracker.addListener(listener);
    }

    public void removeListener(LoadEventListener listener) {
        this.loadTracker.removeListener(listener);
    }

    final SeriesSet getStudyInfo() {
        return getSession().getSeriesSet();
    }

    void loadDataset(AbstractSeriesDataset seriesDataset, SeriesSource source) {
        loadDatasetWithRetry(0, seriesDataset, source);
    }

    /**
     * makeSeries yields the series entry for the header and source, and logMismatch compares it
     * with the loaded header. When trySetSeriesReader returns true, listeners hear fireSeriesOpen
     * and the session gets an event carrying the series UID. The view reference from makeSeries is
     * released in the finally whatever the outcome.
     */
    void loadDatasetWithRetry(int numberOfPreviousRetry, AbstractSeriesDataset seriesDataset, SeriesSource source) {
        Series existingSeries = getStudyInfo().makeSeries(seriesDataset.getSeriesHeader(), source);
        logMismatch(seriesDataset.getSeriesHeader(), existingSeries.getHeader(), source.getDataSource());

        try {
            if (trySetSeriesReader(numberOfPreviousRetry, existingSeries, seriesDataset, source)) {
                this.loadTracker.fireSeriesOpen(existingSeries);
                getSession().postEvent(new StringSourceEvent(existingSeries.getSeriesInstanceUid()));
            }
        } finally {
            existingSeries.releaseViewReference();
        }
    }

    /**
     * Serves both worker failures and requests rejected before a worker starts; source is null
     * when the request had no location.
     */
    void reportLoadFailure(LocalizedMessage message, SeriesSource source) {
        getLogger().printError(MessageFormat.format("Failed to load {0}: {1}", source, message.getMessage()));
        this.loadTracker.fireSeriesOpenFailure(message, source);
    }

    /**
     * Returns true when listeners should hear that the series opened. On success the dataset
     * becomes the series reader. On any Throwable the new dataset is released and the existing
     * series decides the result: with no reader the load fails, with a reader but differing
     * headers a reload failure is reported, and with a reader and matching headers the existing
     * data is kept and true is returned.
     */
    private boolean trySetSeriesReader(int numberOfPreviousRetry, Series existingSeries, AbstractSeriesDataset loadedData, SeriesSource source) {
        try {
            // The third argument is 2 plus the retry count: a first load passes 2, and a dataset
            // delivered after one retry passes 3.
            getStudyInfo().loadSeries(existingSeries, loadedData, 2 + numberOfPreviousRetry, session.isBackgroundStreamingEnabled());
            existingSeries.setDataSource(source);
            return true;
        } catch (Throwable t) {
            // A SeriesReaderException only gets a trace line, while any other throwable is logged
            // with its stack.
            if (t instanceof SeriesReaderException) {
                getLogger().printTrace(MessageFormat.format("Could not replace the series reader because {0}", t.getMessage()));
            } else {
                getLogger().printException("Could not set series reader and series location", t);
            }

            // A blank result means no header difference was found.
            String result = compareHeaders(existingSeries.getHeader(), loadedData.getSeriesHeader());
            loadedData.release();

            if (!existingSeries.hasSeriesReader()) {
                //no reader -> we have to fail
                String message = "Could not set SeriesReader and SeriesLocation";
                String errorString = Messages.getString("DatasetLoaderManager.CouldNotSetSeriesReaderAndLocation.Error.Message");
                reportLoadFailure(new LocalizedMessage(message, errorString), source);
            } else if (!StringCheck.isStringBlank(result)) {
                //had reader but the headers differ
                reportReloadFailure(existingSeries, result);
            } else {
                //has reader and no header difference was found
                return true;
            }
            // Reached after either failure report, so listeners never also hear that the series
            // opened.
            return false;
        }
    }

    private Debug getLogger() {
        return DebugManager.getDefault();
    }

    private void reportReloadFailure(Series existingSeries, String notes) {
        // The count shown is the series' view references minus one, so 3 references show as 2.
        String shortMessage = MessageFormat.format(Messages.getString("DatasetLoaderManager.TooManyViewsOnSeries.Error.Message"),
                existingSeries.getViewReferenceCount() - 1);
        String longMessage = MessageFormat.format("Failed to reload {0}: {1}\n{2}", existingSeries, shortMessage, notes);
        getLogger().printError(longMessage);
        this.loadTracker.fireSeriesReloadFailure(new LocalizedMessage(longMessage, shortMessage), existingSeries);
    }

    /**
     * Every source is queued with priority -1 and reloads allowed. Dispatch runs once after the
     * whole batch is queued, so the queues sort all the requests before any worker starts. An
     * empty list returns without dispatching.
     */
    public synchronized void requestSeriesList(List<SeriesSource> sources) {
        if (sources.size() == 0) {
            return;
        }
        for (SeriesSource source : sources) {
            enqueueSeries(source, -1, true);
        }

        dispatchQueued();
    }

    /**
     * After shutdown the caller gets a shutdown event instead of a load; otherwise the request is
     * queued and dispatched at once.
     */
    public synchronized void requestSeries(SeriesSource location, double priority, boolean allowIncompatibleReload) {
        /* Loader has been shut down, immediately fire notification and exit */
        if (shutdown) {
            this.loadTracker.fireLoaderShutdown();
            return;
        }

        enqueueSeries(location, priority, allowIncompatibleReload);

        dispatchQueued();
    }

    private void enqueueSeries(SeriesSource location, double priority, boolean allowIncompatibleReload) {
        startRequest(new SeriesLoadRequest(location, priority, allowIncompatibleReload));
    }

    /**
     * Runs under the manager lock held by its callers. A null location is reported as a failure
     * and never queued. A UID already in pendingRequests is dropped without any event, so a repeat
     * request neither re-queues nor changes the earlier priority.
     */
    private void startRequest(SeriesLoadRequest requestedSeries) {
        SeriesSource location = requestedSeries.getLocation();

        if (location == null) {
            String message = "Unknown location for series";
            String errorString = Messages.getString("DatasetLoaderManager.UnknownLocationForSeries.Error.Message");
            reportLoadFailure(new LocalizedMessage(message, errorString), null);
            return;
        }

        /* Check to see if we are currently loading this series */
        if (this.pendingRequests.containsKey(location.getSeriesInstanceUid())) {
            return;
        }

        // Only the log text depends on the location type, and the source label stays empty for
        // types not listed.
        if (location instanceof PacsSeriesLocation) {
            Log.debug(MessageFormat.format("Requesting load of series {0} in {1}", location, toString()));
        } else {
            String source = "";
            if (location instanceof DataModelSource) {
                source = "Local Cache";
            } else if (location instanceof DicomDirSeriesLocation) {
                source = "DicomDir";
            } else if (location instanceof com.syrobex.viewer.dicomsearch.SeriesSearchTarget) {
                source = ((com.syrobex.viewer.dicomsearch.SeriesSearchTarget)location).getModel().toString();
            }
            Log.debug(MessageFormat.format("Requesting load of series {0} from {1}", location.getSeriesInstanceUid(), source));
        }

        // The request is recorded before it is queued, so a duplicate is caught even while the
        // first one waits.
        this.pendingRequests.put(location.getSeriesInstanceUid(), requestedSeries);
        workerPools.queueFor(requestedSeries.getLocation().getClass()).enqueue(requestedSeries);
    }

    /**
     * After this, requestSeries fires only shutdown events and dispatch starts no workers. Running
     * workers are not stopped here, and queued requests stay in their queues. notifyAll wakes
     * threads waiting on this manager's monitor.
     */
    public synchronized void shutdown() {
        this.shutdown = true;
        this.loadTracker.fireLoaderShutdown();
        SeriesPriorityManager.getInstance().removeListener(priorityListener);

        /* Notify any blocked threads that loading has terminated */
        this.notifyAll();
    }

    /**
     * Visits the bounded queue, then the unbounded one, each drained up to its capacity. Runs
     * after new requests and, through the callback, after each worker finishes.
     */
    final synchronized void dispatchQueued() {
        for (LoadQueue queue : workerPools.getQueues()) {
            dispatchQueue(queue);
        }
    }

    /**
     * True while any request is queued or loading.
     */
    synchronized boolean hasPendingRequests() {
        return !this.pendingRequests.isEmpty();
    }

    /**
     * The worker type follows the location class. For DICOMDIR locations the import worker is used
     * only when the SCP listener is connected and the first file has an encapsulated transfer
     * syntax. PR-modality series get a KeyImageDatasetSupplier, so the worker fetches its data
     * from the supplier instead of its own loadDataset.
     */
    private void dispatchQueue(LoadQueue queue) {
        while (queue.hasPending() && queue.hasCapacity() && !this.shutdown) {
            SeriesLoadRequest seriesRequest = queue.dequeue();
            SeriesSource seriesOpenSource = seriesRequest.getLocation();
            LoadWorker thisWorker = null;

            if (seriesOpenSource instanceof PacsSeriesLocation) {
                thisWorker = new WaveletDatasetLoaderWorker(
                        callback,
                        (PacsSeriesLocation) seriesOpenSource,
                        this.studyInfoSupplier.get(),
                        seriesRequest.getPriority(),
                        seriesRequest.isReloadAllowed());
            } else if (seriesOpenSource instanceof DicomDirSeriesLocation) {
                if (DicomScpListener.getInstance().isConnected() && isEncapsulatedDicom((DicomDirSeriesLocation) seriesOpenSource)) {
                    thisWorker = new DicomImportLoaderWorker(callback,
                            (DicomDirSeriesLocation) seriesOpenSource,
                            this.studyInfoSupplier.get());
                } else {
                    thisWorker = new DicomFileDatasetLoaderWorker(callback,
                            (DicomDirSeriesLocation) seriesOpenSource,
                            this.studyInfoSupplier.get(),
                            seriesRequest.isReloadAllowed());
                }
            } else if (seriesOpenSource instanceof DataModelSource) {
                thisWorker = new DicomStorageDatasetLoaderWorker(
                        callback,
                        seriesOpenSource,
                        this.studyInfoSupplier.get());
            } else if (seriesOpenSource instanceof com.syrobex.viewer.dicomsearch.SeriesSearchTarget) {
                thisWorker = new DicomDatasetLoaderWorker(
                        callback,
                        (com.syrobex.viewer.dicomsearch.SeriesSearchTarget) seriesOpenSource,
                        this.studyInfoSupplier.get());
            }

            if (thisWorker != null) {
                if (isPrSeries(seriesOpenSource.getSeriesInstanceUid())) {
                    thisWorker.setDatasetSupplier(new KeyImageDatasetSupplier(this, seriesOpenSource));
                }
                Log.debug("Worker started loading dataset: " + thisWorker);
                // The worker starts before addWorker records it but is still counted.
                // onWorkerFinished needs this manager's lock, which is held throughout dispatch,
                // so its removeWorker cannot run before addWorker.
                startWorker(queue, thisWorker);
                queue.addWorker(thisWorker);
            } else {
                String message = MessageFormat.format("Cannot load series from unknown location type: {0}", seriesOpenSource);
                String errorString = MessageFormat.
                        format(Messages.getString("DatasetLoaderManager.CannotLoadSeriesFromUnknownLocationType.Error.Message"), seriesOpenSource);
                // Keyed by the location class name, while a load failure event fires for every
                // such request.
                getSession().getNotifier2().notifyMajorOnlyOnce(seriesOpenSource.getClass().getName(), message, NotificationType.INTERNAL, "IV_2"); //$NON-NLS-1$
                reportLoadFailure(new LocalizedMessage(message, errorString), seriesOpenSource);

                /* Clear it from the pending requests list */
                this.pendingRequests.remove(seriesOpenSource.getSeriesInstanceUid());
            }
        }
    }

    /**
     * Reads only the first file. Any exception, such as an empty file list or an unreadable file,
     * yields false, which sends the series to the file-based worker.
     */
    private boolean isEncapsulatedDicom(DicomDirSeriesLocation location) {
        try {
            File firstFile = location.getFiles().get(0);
            return JdtUtil.isEncapsulatedTransferSyntax(JdtUtil.getTransferSyntax(JdtUtil.readDicomObject(firstFile, false)));
        } catch (Exception ex) {
            return false;
        }
    }

    private void startWorker(LoadQueue queue, LoadWorker thisWorker) {
        thisWorker.start();
    }

    private boolean isPrSeries(String seriesInstanceUid) {
        SeriesHeader header = getStudyInfo().getSeriesHeader(seriesInstanceUid);
        // A series with no known header is not treated as PR.
        return header == null ? false : header.getSeriesModality().equals(Modality.PR.getModalityString());
    }

    /**
     * Removes the worker from every queue, since removing it from a queue that does not hold it
     * has no effect. Dropping the pending entry lets the UID be requested again; a null UID leaves
     * the map untouched.
     */
    synchronized void onWorkerFinished(LoadWorker thisWorker) {
        Log.debug("Worker finished loading dataset: " + thisWorker);
        for (LoadQueue queue : workerPools.getQueues()) {
            queue.removeWorker(thisWorker);
        }

        /* Clear load request from pending list */
        String uid = thisWorker.getLocation().getSeriesInstanceUid();
        if (uid != null) {
            this.pendingRequests.remove(uid);
        }
    }

    /**
     * Returns the first difference alone when image counts or SOP instance lists differ. Otherwise
     * it returns one line for each listed element that differs, in list order, labelled with its
     * dictionary description, or an empty string when all match.
     */
    String compareHeaders(SeriesHeader currentSeriesHeader, SeriesHeader newSeriesHeader) {
        if (currentSeriesHeader.getNumberOfImages() != newSeriesHeader.getNumberOfImages()) {
            // For counts 10 and 12 this returns '   Number of images differ, current: "10" new:
            // "12".' followed by a newline.
            return formatDifference("Number of images differ", String.valueOf(currentSeriesHeader.getNumberOfImages()),
                    String.valueOf(newSeriesHeader.getNumberOfImages()));
        }
        if (!currentSeriesHeader.getImageSopInstances().equals(newSeriesHeader.getImageSopInstances())) {
            return formatDifference("Sop instances differ", String.valueOf(currentSeriesHeader.getImageSopInstances()),
                    String.valueOf(newSeriesHeader.getImageSopInstances()));
        }

        final int TAGS_TO_COMPARE[] = {
            148,
            147,
            150,
            157,
            77,
            95,
            64,
            81,
            97,
            428,
            65,
        };

        StringBuffer sb = new StringBuffer();
        String current, replacement;
        for (int i = 0; i < TAGS_TO_COMPARE.length; i++) {
            current = currentSeriesHeader.getElementUiString(0, TAGS_TO_COMPARE[i]);
            replacement = newSeriesHeader.getElementUiString(0, TAGS_TO_COMPARE[i]);
            if (!current.equals(replacement)) {
                sb.append(formatDifference(DDict.getDescription(TAGS_TO_COMPARE[i]),
                        current,
                        replacement));
            }
        }
        return sb.toString();
    }

    /**
     * Accession numbers are compared only when at least one is non-blank, and patient IDs always;
     * both comparisons ignore case. When neither differs, nothing is logged or reported.
     */
    private void logMismatch(final SeriesHeader newHeader, final SeriesHeader oldHeader, DataSource dataSource) {
        boolean accessionNumberError = false;
        boolean patientError = false;
        String newAccessionNumber = newHeader.getStudyAccessionNumber();
        String oldAccessionNumber = oldHeader.getStudyAccessionNumber();
        if (!(StringCheck.isStringBlank(newAccessionNumber) && StringCheck.isStringBlank(oldAccessionNumber))) {
            accessionNumberError = !newAccessionNumber.equalsIgnoreCase(oldAccessionNumber);
        }

        String patientId = newHeader.getPatientId();
        String oldPatientId = oldHeader.getPatientId();
        patientError = !patientId.equalsIgnoreCase(oldPatientId);

        if (!(accessionNumberError || patientError)) {
            return;
        }

        // The label is the quoted description if there is one, else '#' plus the series number
        // (number 3 gives #3), else the instance UID.
        final String seriesLabel;
        String seriesDescription = newHeader.getSeriesDescription();
        if (StringCheck.isStringBlank(seriesDescription)) {
            String seriesNumber = newHeader.getSeriesNumber();
            if (StringCheck.isStringBlank(seriesNumber)) {
                // no description or number, use instance UID
                seriesLabel = newHeader.getSeriesInstanceUid();
            } else {
                seriesLabel = "#" + seriesNumber;
            }
        } else {
            seriesLabel = "\"" + seriesDescription + "\"";
        }

        // Two texts are built in step: a log text in English and a display message assembled from
        // localized message keys.
        final StringBuffer logMessage
                = new StringBuffer("Detected mismatch between database (usually DicomMaster) and the SeriesHeader for series \n");
        final StringBuffer displayMessage = new StringBuffer(Messages.getString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line1"));
        displayMessage.append(seriesLabel);
        logMessage.append(MessageFormat.format("\n Series uid = {0}\n", newHeader.getSeriesInstanceUid()));
        displayMessage.append(MessageFormat.format(Messages.getString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line2"),
                newHeader.getSeriesInstanceUid()));
        if (dataSource != null) {
            logMessage.append(MessageFormat.format("loaded from {0}", dataSource.getName()));
            displayMessage.append(MessageFormat.format(Messages.getString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line3"),
                    dataSource.getName()));
        }
        if (accessionNumberError) {
            logMessage.append(MessageFormat.format("\nDatabase Acc#: {0} and SeriesHeader Acc#: {1}",
                    oldHeader.getStudyAccessionNumber(), newHeader.getStudyAccessionNumber()));
            displayMessage.append(MessageFormat.format(Messages.getString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line4"),
                    oldHeader.getStudyAccessionNumber(), newHeader.getStudyAccessionNumber()));
        }
        if (patientError) {
            logMessage.append(MessageFormat.format("\nDatabase Patient ID: {0} and SeriesHeader Patient ID: {1}",
                    oldHeader.getPatientId(), newHeader.getPatientId()));
            displayMessage.append(MessageFormat.format(Messages.getString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line5"),
                    oldHeader.getPatientId(), newHeader.getPatientId()));
        }
        displayMessage.append(Messages.getString("DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line6"));

        /* Only the 'logMessage' is printed to console or the Logger */
        DebugUtilities.printWarning(logMessage.toString());

        /* Report the mismatch on the event dispatch thread */
        EventQueue.invokeLater(new Runnable() {
            // Runs later on the event dispatch thread, so it reads the finished final buffers.
            // reportOnce gets the display text, the log text and details made of the report code
            // and study UID.
            public void run() {
                String details = MessageFormat.format("{0} {1}", "IV_28", newHeader.getStudyInstanceUid());
                ErrorReporter.getInstance().reportOnce(getSession(), displayMessage.toString(), logMessage.toString(), details, NotificationSeverity.CRITICAL, NotificationType.APPLICATION_DATA, "IV_28");
            }
        });
    }

    private String formatDifference(String tagName, String currentTagValue, String replacementTagValue) {
        return MessageFormat.format("   {0}, current: \"{1}\" new: \"{2}\".\n", tagName, currentTagValue, replacementTagValue);
    }

    /**
     * More than 2 processors gives 8, otherwise 4, so a 4-core machine gets 8 and a dual-core
     * machine gets 4. Used as the bounded queue's worker limit.
     */
    static int defaultThreadCount() {
        return Runtime.getRuntime().availableProcessors() > 2 ? 8 : 4;
    }

}
