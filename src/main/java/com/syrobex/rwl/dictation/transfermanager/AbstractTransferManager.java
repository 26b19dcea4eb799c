/*
 * Takes finished dictations, signed reports and drafts, and writes each one to a local disk store
 * first. It then feeds the item through a chain of named executors that convert it and upload it
 * to the remote worklist services. Legacy audio moves from a conversion queue to an audio upload
 * queue. Report-and-audio archives start in an archive conversion queue when they carry audio,
 * then move to an archive creation queue and an archive upload queue. Signed reports and drafts
 * each have one queue. A non-fatal failure is recorded in the error map of that stage, so
 * restoreErrorItems can queue it again. The instance starts shut down, and updateTransferQueues
 * must run first to rebuild the queues from what the stores still hold on disk.
 */
package com.syrobex.rwl.dictation.transfermanager;

import static GuiUtilities.Event.EventQueueUtilities.invokeAndWaitFromAnyThread;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataUtils.createZipFileBytes;
import static com.syrobex.lib.logging.DebugUtilities.printError;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.rwl.dictation.transfermanager.archivedata.DictationDataUtils.createAudioData;
import static com.syrobex.rwl.dictation.transfermanager.archivedata.DictationDataUtils.createDictationMetadata;
import static com.syrobex.rwl.dictation.transfermanager.archivedata.DictationDataUtils.createReportData;
import static com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewersUtils.NO_OVERREAD_REVIEWERS_MAP;
import static com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewersUtils.toOptionalUsernameMap;
import static com.syrobex.rwl.util.WorklistOrderUtils.convert;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataException;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.ReportSignData;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadException;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadRunnable;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadStrategy;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.NamedBoundedExecutor;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices8;
import com.syrobex.worklistservice.lib.WorkflowServices9;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

/**
 * Base implementation of a {@link TransferManager}.
 */
public abstract class AbstractTransferManager implements TransferManager {

    /**
     * Used by the argument check that rejects report content when WorkflowServices6 is absent,
     * because only the archive path can carry report text alongside audio.
     */
    private static final String WORKFLOW_SERVICES_6_UNAVAILABLE = "workflowServices6 is not available. Can't send report data.";
    /**
     * Queue labels appear only in the per-item descriptions that getPendingItems returns; they are
     * not keys anywhere.
     */
    private static final String UPLOAD_STRING = "upload";
    private static final String CONVERSION_STRING = "conversion";
    private static final String SIGNING_STRING = "signing";
    private static final String DRAFT_UPLOAD_STRING = "draft upload";
    private static final String DICTATION_ARCHIVE_CONVERSION_STRING = "archive data conversion";
    private static final String DICTATION_ARCHIVE_CREATION_STRING = "archive data creation";
    private static final String DICTATION_ARCHIVE_UPLOAD_STRING = "archive data upload";

    /**
     * One lock covers queue submission, error-map updates and the pending-item snapshot, so no
     * observer sees an item both queued and failed. Java monitors are reentrant, so
     * restoreErrorItems can hold it while addToQueue takes it again.
     */
    private final Object mQueuesSynchronizingToken = new Object();

    /**
     * One executor per stage, each keyed by the item's unique identifier; getPendingItems treats
     * every command name an executor still reports as unsent work, which is what shutdown waits
     * on.
     */
    private final NamedBoundedExecutor<String> mAudioConversionQueue;
    private final NamedBoundedExecutor<String> mAudioUploadQueue;
    private final NamedBoundedExecutor<String> mSigningQueue;
    private final NamedBoundedExecutor<String> mDraftUploadQueue;
    private final NamedBoundedExecutor<String> mDictationArchiveDataConversionQueue;
    final NamedBoundedExecutor<String> mDictationArchiveCreationQueue;
    final NamedBoundedExecutor<String> mDictationArchiveUploadQueue;
    /**
     * Each map holds uniqueId -> failure reason for items whose task was cancelled without being
     * fatal. restoreErrorItems queues exactly these keys again, and addToQueue drops an entry
     * whenever that id is submitted.
     */
    private final Map<String, String> mAudioConversionErrorMap;
    private final Map<String, String> mAudioUploadErrorMap;
    private final Map<String, String> mReportUploadErrorMap;
    private final Map<String, String> mDraftUploadErrorMap;

    final Map<String, String> mDictationArchiveUploadErrorMap;
    final Map<String, String> mDictationArchiveCreationErrorMap;
    private final Map<String, String> mDictationArchiveConversionErrorMap;

    /**
     * Supplies the remote service handles, the current user's identity and the notifier; a handle
     * that comes back null means that service version is unavailable.
     */
    private final WorklistDataService mWorklistDataService;

    /**
     * These factories rebuild a stage task from metadata reloaded from disk; restoreItems is their
     * only user, while items sent in this session get their tasks from the create methods
     * directly.
     */
    private final TransferRunnableFactory<TransferMetaData> mAudioConversionRunnableFactory = new TransferRunnableFactory<TransferMetaData>() {
        @Override
        public Runnable create(final String uniqueIdentifier, final TransferMetaData metaData) {
            return createAudioConversionRunnable(uniqueIdentifier, metaData);
        }
    };
    private final TransferRunnableFactory<TransferMetaData> mAudioUploadRunnableFactory = new TransferRunnableFactory<TransferMetaData>() {
        @Override
        public Runnable create(final String uniqueIdentifier, final TransferMetaData metaData) {
            return createAudioUploadRunnable(uniqueIdentifier, metaData);
        }
    };
    private final TransferRunnableFactory<ReportMetaData> mReportUploadRunnableFactory = new TransferRunnableFactory<ReportMetaData>() {
        @Override
        public Runnable create(final String uniqueIdentifier, final ReportMetaData metaData) {
            return createReportUploadRunnable(uniqueIdentifier, metaData);
        }
    };
    private final TransferRunnableFactory<DraftMetaData> mDraftUploadRunnableFactory = new TransferRunnableFactory<DraftMetaData>() {
        @Override
        public Runnable create(final String uniqueIdentifier, final DraftMetaData metaData) {
            return createDraftUploadRunnable(uniqueIdentifier, metaData);
        }
    };

    private final TransferRunnableFactory<DictationArchiveMetadata> mDictationArchiveConversionRunnableFactory = new TransferRunnableFactory<DictationArchiveMetadata>() {
        @Override
        public Runnable create(final String uniqueIdentifier, final DictationArchiveMetadata metaData) {
            return createDictationArchiveConversionRunnable(uniqueIdentifier, metaData);
        }
    };

    private final TransferRunnableFactory<DictationArchiveMetadata> mDictationArchiveCreationRunnableFactory = new TransferRunnableFactory<DictationArchiveMetadata>() {
        @Override
        public Runnable create(final String uniqueIdentifier, final DictationArchiveMetadata metaData) {
            return createDictationArchiveCreationRunnable(uniqueIdentifier, metaData);
        }
    };

    private final TransferRunnableFactory<DictationArchiveMetadata> mDictationArchiveUploadRunnableFactory = new TransferRunnableFactory<DictationArchiveMetadata>() {
        @Override
        public Runnable create(final String uniqueIdentifier, final DictationArchiveMetadata metaData) {
            return createDictationArchiveUploadRunnable(uniqueIdentifier, metaData);
        }
    };

    /**
     * Owner of every on-disk store. Items are written here before they are queued, which lets
     * updateTransferQueues reconstruct the queues after a restart.
     */
    final AbstractSoundStoreManager mStoreManager;
    /**
     * Never null: setTransferListener substitutes a do-nothing proxy for null, so the signal
     * methods call it without checks.
     */
    private TransferListener mTransferListener = createNullTransferListener();
    /**
     * Volatile because addToQueue reads it outside the lock from worker and listener threads. It
     * stays true until start(), so a fresh instance refuses restored work until
     * updateTransferQueues has run.
     */
    private volatile boolean mShutdown = true;

    /**
     * Subclasses supply the task for each stage. Each task reports through the listeners built
     * below, and those listeners' taskCompleted methods hand the item on to the next queue.
     */
    abstract Runnable createAudioConversionRunnable(
            String uniqueIdentifier,
            TransferMetaData metaData);

    abstract Runnable createAudioUploadRunnable(
            String uniqueIdentifier,
            TransferMetaData metaData);

    abstract Runnable createDraftUploadRunnable(String uniqueIdentifier, DraftMetaData metaData);

    abstract Runnable createDictationArchiveConversionRunnable(String uniqueIdentifier, DictationArchiveMetadata metaData);

    abstract Runnable createDictationArchiveCreationRunnable(String uniqueIdentifier, DictationArchiveMetadata metaData);

    abstract Runnable createDictationArchiveUploadRunnable(String uniqueIdentifier, DictationArchiveMetadata metaData);

    /**
     * Lists the items awaiting audio conversion; the subclass chooses the store for this stage,
     * while updateTransferQueues reads every other stage from a fixed store of the store manager.
     */
    abstract List<DiskStoreItem> getAudioConversionItems() throws IOException;

    /**
     * Create a transfer manager which stores dictations through the given store manager and uses the given
     * {@link WorklistDataService} to perform remote operations.
     * 
     * @param workflowServiceData the data source which provides access to remote services as well
     *            as information about the dictating user
     * @param storeManager manager interface for the underlying dictation data store.
     */
    protected AbstractTransferManager(
            final WorklistDataService workflowServiceData,
            final AbstractSoundStoreManager storeManager) {
        this.mWorklistDataService = checkNotNull(workflowServiceData);

        this.mStoreManager = checkNotNull(storeManager);

        // All seven executors start empty and all seven error maps start empty; nothing runs until
        // an item is submitted or restored.
        this.mAudioConversionQueue = new NamedBoundedExecutor<>();
        this.mAudioUploadQueue = new NamedBoundedExecutor<>();
        this.mSigningQueue = new NamedBoundedExecutor<>();
        this.mDraftUploadQueue = new NamedBoundedExecutor<>();
        this.mDictationArchiveDataConversionQueue = new NamedBoundedExecutor<>();

        this.mDictationArchiveCreationQueue = new NamedBoundedExecutor<>();
        this.mDictationArchiveUploadQueue = new NamedBoundedExecutor<>();

        // The error maps are concurrent; their writes in this class happen under the queue lock,
        // and restoreErrorItems copies their keys while holding that lock.
        this.mAudioConversionErrorMap = Maps.newConcurrentMap();
        this.mAudioUploadErrorMap = Maps.newConcurrentMap();
        this.mReportUploadErrorMap = Maps.newConcurrentMap();
        this.mDraftUploadErrorMap = Maps.newConcurrentMap();
        this.mDictationArchiveUploadErrorMap = Maps.newConcurrentMap();
        this.mDictationArchiveCreationErrorMap = Maps.newConcurrentMap();
        this.mDictationArchiveConversionErrorMap = Maps.newConcurrentMap();
    }

    protected final WorklistDataService getWorklistDataService() {
        return mWorklistDataService;
    }

    @Override
    public final void finishDictation(
            final UniversalWorkflowItemId itemIds,
            final DictationSystemEnum dse,
            final boolean isAddendum,
            final boolean shouldLinkOrders) throws IOException, OutOfSpaceException, FileAccessException {
        // Runs before any disk write, so a request to link several orders without batch support
        // fails before anything is stored.
        checkBatchInvarients(itemIds, shouldLinkOrders);

        // The cast picks the AudioBytes overload, because a bare null matches both
        // createSoundStoreProvider overloads and would not compile. The store manager therefore
        // receives null audio for this item.
        doSend(itemIds,
                dse,
                createSoundStoreProvider((AudioBytes) null),
                isAddendum,
                shouldLinkOrders);
    }

    /**
     * Legacy route, used when WorkflowServices6 is missing: the audio goes through conversion and
     * then audio upload instead of being packed into a dictation archive.
     */
    private final void sendLegacy(
            final UniversalWorkflowItemId itemIds,
            final DictationSystemEnum dse,
            final AudioBytes audio,
            final boolean isAddendum,
            final boolean shouldLinkOrders) throws IOException, OutOfSpaceException, FileAccessException {
        checkBatchInvarients(itemIds, shouldLinkOrders);

        doSend(itemIds,
                dse,
                createSoundStoreProvider(audio),
                isAddendum,
                shouldLinkOrders);
    }

    private final void sendLegacy(
            final UniversalWorkflowItemId itemIds,
            final DictationSystemEnum dse,
            final File audioFile,
            final boolean isAddendum,
            final boolean shouldLinkOrders) throws IOException, OutOfSpaceException, FileAccessException {
        checkBatchInvarients(itemIds, shouldLinkOrders);

        doSend(itemIds,
                dse,
                createSoundStoreProvider(audioFile),
                isAddendum,
                shouldLinkOrders);
    }

    @Override
    public void sendReportWithAudioFile(
            final UniversalWorkflowItemId itemIds,
            final DictationSystemEnum dictationSystem,
            final Optional<File> audioFileOrNull,
            final Optional<ReportContent> reportContentOrNull,
            final boolean isAddendum,
            final boolean shouldLinkOrders,
            final Optional<ResidentWorkflowReviewers> residentWorkflowReviewers) throws IOException, OutOfSpaceException, FileAccessException {
        // Rejects linked multi-order requests that the server cannot batch, before the
        // audio/report check below.
        checkBatchInvarients(itemIds, shouldLinkOrders);

        // At least one of audio or report is required. Combined with the check in the else branch,
        // this guarantees the audio file is present when the legacy path calls get(). Example:
        // without WorkflowServices6, audio absent and report present fails the else check, and
        // both absent fail here, so reaching sendLegacy means the audio exists.
        checkArgument(audioFileOrNull.isPresent() || reportContentOrNull.isPresent());

        if (supportsReportAndAudio()) {
            // The hasAudio flag picks the first archive stage: an item with an audio file starts
            // in archive conversion, and a report-only item goes straight to archive creation.
            doSend(itemIds,
                    dictationSystem,
                    audioFileOrNull.isPresent() ? createDictationArchiveDataStoreProvider(audioFileOrNull.get())
                            : createDictationArchiveDataStoreProvider(),
                    reportContentOrNull,
                    isAddendum,
                    shouldLinkOrders,
                    audioFileOrNull.isPresent(),
                    residentWorkflowReviewers);
        } else {
            checkArgument(!reportContentOrNull.isPresent(), WORKFLOW_SERVICES_6_UNAVAILABLE);
            sendLegacy(itemIds, dictationSystem, audioFileOrNull.get(), isAddendum, shouldLinkOrders);
        }
    }

    @Override
    public void sendReportWithAudioBytes(
            final UniversalWorkflowItemId itemIds,
            final DictationSystemEnum dse,
            final AudioBytes audio,
            final boolean isAddendum,
            final boolean shouldLinkOrders) throws IOException, OutOfSpaceException, FileAccessException {
        // Checked before the batch invariant, so null audio fails with a NullPointerException even
        // for an otherwise valid request.
        checkNotNull(audio);

        checkBatchInvarients(itemIds, shouldLinkOrders);

        // Bytes always carry audio, so hasAudio is true; this entry point never attaches report
        // text or resident reviewers.
        if (supportsReportAndAudio()) {
            doSend(itemIds,
                    dse,
                    createDictationArchiveDataStoreProvider(audio),
                    Optional.<ReportContent>absent(),
                    isAddendum,
                    shouldLinkOrders,
                    true,
                    Optional.<ResidentWorkflowReviewers>absent());
        } else {
            sendLegacy(itemIds, dse, audio, isAddendum, shouldLinkOrders);
        }
    }

    @Override
    public final void sign(
            final UniversalWorkflowItemId singleorMultipleIds,
            final DictationSystemEnum dse,
            final boolean isAddendum,
            final boolean shouldLinkOrders,
            final ReportSignData reportSignData) throws IOException, OutOfSpaceException, FileAccessException {
        checkBatchInvarients(singleorMultipleIds, shouldLinkOrders);

        // A blank report text is refused before the batch-dependent storage below, so no
        // signed-report record is written for it.
        checkArgument(!StringCheck.isStringBlank(reportSignData.getReportContent().getReportText()),
                "You must provide a report text to sign. No report text was provided for " + singleorMultipleIds);

        printTrace("Storing signed report " + singleorMultipleIds + " to disk...");
        printTrace("New Diagnostic Codes are: ["
                + reportSignData.getNewDiagnosticCodes() + "]. Optional-absent means no change. WorklistService will perform the carry-forward if need be.");

        // With batch support, the whole linked group is stored as one signed report. Otherwise one
        // record is stored per order, each unlinked. Example: accessions A, B and C without
        // WorkflowServices5 become three records of one order each. checkBatchInvarients already
        // guarantees that a multi-order request reaching the per-order branch was not asked to
        // link.
        if (supportsBatchSending()) {
            final LinkedOrders<WorkflowItemId> linkedOrders =
                    new LinkedOrders<>(
                            extractLeadingItemId(singleorMultipleIds),
                            WorklistOrderUtils.extractLinkedWorkflowItemIds(singleorMultipleIds));

            storeSignedReport(linkedOrders, dse, isAddendum, shouldLinkOrders, reportSignData);
        } else {
            for (final WorkflowItemId id : WorklistOrderUtils.extractAllWorkflowItemIdsAsList(singleorMultipleIds)) {
                storeSignedReport(new LinkedOrders<>(id), dse, isAddendum, false, reportSignData);
            }
        }

    }

    /**
     * Throws only when all three conditions hold: no WorkflowServices5, more than one linked
     * accession number, and linking requested. Example: two accessions with linking and no
     * WorkflowServices5 throw IllegalStateException; the same pair without linking passes, and
     * each order is then sent on its own.
     */
    private void checkBatchInvarients(final UniversalWorkflowItemId singleorMultipleIds, final boolean shouldLinkOrders) {
        if (!supportsBatchSending() && singleorMultipleIds.getLinkedAcccessionNumbers().size() > 1 && shouldLinkOrders) {
            throw new IllegalStateException("Dictation system wants to link and WorklistServices doens't support it but we've got linked orders.");
        }
    }

    @Override
    public void saveDraft(
            final UniversalWorkflowItemId singleOrmultipleIds,
            final boolean isAddendum,
            final Supplier<WorklistDraftData> draftDataSupplier,
            final boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {

        // Same guard as for dictations, with isLinked standing in for shouldLinkOrders.
        checkBatchInvarients(singleOrmultipleIds, isLinked);

        doSaveDraft(singleOrmultipleIds, isAddendum, draftDataSupplier, isLinked);
    }

    @Override
    public final int updateTransferQueues() throws IOException {
        synchronized (mQueuesSynchronizingToken) {
            // Throws IllegalStateException once start() has run, so this restore can only happen
            // while the manager is shut down, which is the state a new instance is in.
            assertShutdown();
            // Every store is listed before start(), so the snapshot reflects only what was on disk
            // and not items submitted after the manager goes live.
            final List<DiskStoreItem> conversionItems = getAudioConversionItems();
            final List<DiskStoreItem> audioUploadItems = getStoreManager().getMp3SoundStore().getItems();
            final List<DiskStoreItem> signingItems = getStoreManager().getSigningStore().getItems();
            final List<DiskStoreItem> draftUploadItems = getStoreManager().getDraftStore().getItems();

            // The Mp3 archive store feeds the archive creation queue and the Wav archive store
            // feeds the archive conversion queue; the argument order below must match
            // restoreItems' parameter order.
            final List<DiskStoreItem> archiveUploadItems = getStoreManager().getDictationArchiveStore().getItems();
            final List<DiskStoreItem> archiveWavCreationItems = getStoreManager().getMp3DictationArchiveStore().getItems();
            final List<DiskStoreItem> dictationConversionItems = getStoreManager().getWavDictationArchiveStore().getItems();

            // Must precede restoreItems: restored items are submitted with ignoreShutdown false
            // and would all be refused and reported as errors while the flag is still set.
            start();
            return restoreItems(
                    extractUniqueIds(conversionItems),
                    extractUniqueIds(audioUploadItems),
                    extractUniqueIds(signingItems),
                    extractUniqueIds(draftUploadItems),
                    extractUniqueIds(archiveUploadItems),
                    extractUniqueIds(archiveWavCreationItems),
                    extractUniqueIds(dictationConversionItems));
        }
    }

    @Override
    public final int restoreErrorItems() {
        synchronized (mQueuesSynchronizingToken) {
            // The keys are copied into new sets because addToQueue removes each requeued id from
            // these same maps, so iteration runs over a fixed snapshot. No shutdown check is made
            // here; while shut down, each item is refused, reported as a transfer error, and stays
            // in its map.
            return restoreItems(
                    Sets.newHashSet(mAudioConversionErrorMap.keySet()),
                    Sets.newHashSet(mAudioUploadErrorMap.keySet()),
                    Sets.newHashSet(mReportUploadErrorMap.keySet()),
                    Sets.newHashSet(mDraftUploadErrorMap.keySet()),
                    Sets.newHashSet(mDictationArchiveUploadErrorMap.keySet()),
                    Sets.newHashSet(mDictationArchiveCreationErrorMap.keySet()),
                    Sets.newHashSet(mDictationArchiveConversionErrorMap.keySet()));
        }
    }

    @Override
    public final void cleanStores() throws IOException {
        synchronized (mQueuesSynchronizingToken) {
            // Store cleanup is only allowed while shut down, so no running task has its files
            // removed underneath it.
            assertShutdown();
            getStoreManager().cleanUp();
        }
    }

    @Override
    public final boolean supportsBatchSending() {
        // Batch sending of linked orders is available exactly when WorkflowServices5 is available.
        return getWorkflowServices5().isPresent();
    }

    private boolean supportsReportAndAudio() {
        // The archive (report plus audio) route depends on WorkflowServices6 being present;
        // otherwise the legacy audio route is used.
        return mWorklistDataService.getWorkflowServices6() != null;
    }

    protected TransferProcessListener<TransferMetaData> createAudioConversionListener() {
        // When conversion finishes, the item's upload task is created and queued with shutdown
        // ignored. An item converted while shutdown() is draining therefore still reaches upload,
        // and waitForPendingItems keeps waiting for it.
        return new BaseConversionListener<TransferMetaData>(this, mAudioConversionErrorMap) {
            @Override
            public void taskCompleted(final String uniqueId, final TransferMetaData metaData) {
                addToAudioUploadQueueIgnoreShutdown(uniqueId, metaData, createAudioUploadRunnable(uniqueId, metaData));
            }
        };
    }

    protected TransferProcessListener<DictationArchiveMetadata> createDictationArchiveConversionListener() {
        return new BaseConversionListener<DictationArchiveMetadata>(this, mDictationArchiveConversionErrorMap) {
            @Override
            public void taskCompleted(final String uniqueId, final DictationArchiveMetadata dictationArchiveData) {
                // Archive conversion hands off to archive creation, and a failure there is
                // recorded in the creation error map rather than the conversion one.
                addToQueue(
                        mDictationArchiveCreationQueue,
                        mDictationArchiveCreationErrorMap,
                        uniqueId,
                        dictationArchiveData.getBasicMetaData().getAllWorkflowItemIds(),
                        createDictationArchiveCreationRunnable(uniqueId, dictationArchiveData),
                        true);
            }
        };
    }

    protected TransferProcessListener<DictationArchiveMetadata> createDictationArchiveCreationListener() {
        return new BaseConversionListener<DictationArchiveMetadata>(this, mDictationArchiveCreationErrorMap) {
            @Override
            public void taskCompleted(final String uniqueId, final DictationArchiveMetadata dictationArchiveData) {
                // The last hand-off: a created archive moves on to the upload queue, which has no
                // successor; its listener only signals completion.
                addToQueue(
                        mDictationArchiveUploadQueue,
                        mDictationArchiveUploadErrorMap,
                        uniqueId,
                        dictationArchiveData.getBasicMetaData().getAllWorkflowItemIds(),
                        createDictationArchiveUploadRunnable(uniqueId, dictationArchiveData),
                        true);
            }
        };
    }

    final TransferProcessListener<TransferMetaData> createAudioUploadListener() {
        // Upload listeners only signal progress. Cancellation and the dictation-state request are
        // inherited from BaseTaskListener, which routes failures into this stage's error map.
        return new BaseTaskListener<TransferMetaData>(this, mAudioUploadErrorMap) {
            @Override
            public void taskStarted(final String uniqueId, final List<WorkflowItemId> allWorkflowItemIds) {
                signalAudioUploadStarted(allWorkflowItemIds);
            }

            @Override
            public void taskCompleted(final String uniqueId, final TransferMetaData metaData) {
                signalAudioUploadCompleted(metaData.getBasicMetaData().getAllWorkflowItemIds());
            }
        };
    }

    private TransferProcessListener<ReportMetaData> createReportUploadListener() {
        return new BaseTaskListener<ReportMetaData>(this, mReportUploadErrorMap) {
            @Override
            public void taskStarted(final String uniqueId, final List<WorkflowItemId> allWorkflowItemIds) {
                signalReportUploadStarted(allWorkflowItemIds);
            }

            @Override
            public void taskCompleted(final String uniqueId, final ReportMetaData metaData) {
                signalReportUploadCompleted(metaData.getBasicMetaData().getAllWorkflowItemIds());
            }
        };
    }

    protected TransferProcessListener<DraftMetaData> createDraftUploadListener() {
        return new BaseTaskListener<DraftMetaData>(this, mDraftUploadErrorMap) {
            @Override
            public void taskStarted(final String uniqueId, final List<WorkflowItemId> allWorkflowItemIds) {
                signalDraftUploadStarted(allWorkflowItemIds);
            }

            @Override
            public void taskCompleted(final String uniqueId, final DraftMetaData metaData) {
                signalDraftUploadCompleted(metaData.getBasicMetaData().getAllWorkflowItemIds());
            }
        };
    }

    final TransferProcessListener<DictationArchiveMetadata> createDictationArchiveDataUploadListener() {
        return new BaseTaskListener<DictationArchiveMetadata>(this, mDictationArchiveUploadErrorMap) {
            @Override
            public void taskStarted(final String uniqueId, final List<WorkflowItemId> allWorkflowItemIds) {
                signalDictationArchiveUploadStarted(allWorkflowItemIds);
            }

            @Override
            public void taskCompleted(final String uniqueId, final DictationArchiveMetadata metaData) {
                signalDictationArchiveUploadCompleted(metaData.getBasicMetaData().getAllWorkflowItemIds());
            }
        };
    }

    final void signalDraftUploadStarted(final List<WorkflowItemId> allWorkflowItemIds) {
        // The draft start signal blocks until the event thread has run the listener, unlike the
        // audio, report and archive start signals, which are posted with invokeLater.
        invokeAndWait(allWorkflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().saveDraftSaveStarted(allWorkflowItemIds);
            }
        });
    }

    final void signalDraftUploadCompleted(final List<WorkflowItemId> allWorkflowItemIds) {
        invokeAndWait(allWorkflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().saveDraftSaveCompleted(allWorkflowItemIds);
            }
        });
    }

    final Runnable createReportUploadRunnable(final String uniqueId, final ReportMetaData reportMetaData) {
        // Each report uploader gets its own listener bound to mReportUploadErrorMap, so a
        // cancelled upload is recorded for restoreErrorItems.
        return createReportUploader(uniqueId, reportMetaData, createReportUploadListener());
    }

    private Runnable createReportUploader(
            final String uniqueId,
            final ReportMetaData reportMetaData,
            final TransferProcessListener<ReportMetaData> reportUploadListener) {
        // WorkflowServices4 is read from the data service and wrapped here, while 5, 8 and 9 come
        // through the Optional getters. The signing store is passed in so the uploader works
        // against the same store the report was written to.
        return new ReportUploadRunnable(
                Optional.fromNullable(getWorklistDataService().getWorkflowServices4()),
                getWorkflowServices5(),
                getWorkflowServices8(),
                getWorkflowServices9(),
                reportMetaData,
                getWorklistDataService().getNotifier(),
                reportUploadListener,
                uniqueId,
                getWorklistDataService().getUser().getUsername(),
                getStoreManager().getSigningStore());
    }

    private TransferMetaData createTransferData(
            final LinkedOrders<WorkflowItemId> linkedOrders,
            final DictationSystemEnum dictationSystem,
            final boolean isAddendum,
            final boolean shouldLinkOrders,
            final Optional<ResidentWorkflowReviewers> residentWorkflowReviewers) {
        // The dictating user's identity and the Date stamp are captured when the metadata is
        // built, before anything is stored or queued.
        final WorklistPersonName dictatingUserName = new WorklistPersonName(
                getWorklistDataService().getUser().getFirstName(),
                getWorklistDataService().getUser().getLastName());

        // Resident reviewers are converted to an optional username map; an absent Optional is
        // passed for legacy sends.
        final TransferMetaData metaData = new TransferMetaData(
                Maps.newHashMap(),
                linkedOrders,
                Optional.of(dictationSystem),
                getWorklistDataService().getUser().getUsername(),
                dictatingUserName,
                getWorklistDataService().getUser().getRisId(),
                isAddendum,
                new Date(),
                getWorklistDataService().getPacsIdentifier(),
                shouldLinkOrders,
                toOptionalUsernameMap(residentWorkflowReviewers));

        return metaData;

    }

    private DictationArchiveMetadata createDictationArchiveMetadata(
            final ReportContent reportContentOrNull,
            final String dictationFileType,
            final LinkedOrders<WorkflowItemId> linkedOrders,
            final DictationSystemEnum dictationSystem,
            final boolean isAddendum,
            final boolean shouldLinkOrders,
            final Optional<ResidentWorkflowReviewers> residentWorkflowReviewers) {
        // Wraps ordinary transfer metadata with the archive file type and the report content,
        // which is null for audio-only sends.
        return new DictationArchiveMetadata(
                createTransferData(
                        linkedOrders,
                        dictationSystem,
                        isAddendum,
                        shouldLinkOrders,
                        residentWorkflowReviewers),
                dictationFileType,
                reportContentOrNull);
    }

    private void addToAudioConversionQueue(final String uniqueId,
            final List<WorkflowItemId> allWorkflowItemIds,
            final Runnable commandTobeExecuted) {
        // New dictations ignore the shutdown flag, so a send made after shutdown() is still queued
        // rather than refused.
        addToQueue(mAudioConversionQueue, mAudioConversionErrorMap, uniqueId, allWorkflowItemIds, commandTobeExecuted, true);
    }

    final void addToAudioUploadQueueIgnoreShutdown(final String uniqueId,
            final TransferMetaData metaData,
            final Runnable commandTobeExecuted) {
        // Called from the conversion listener on a worker thread after conversion completes; the
        // true flag is what lets it run during shutdown.
        addToQueue(mAudioUploadQueue,
                mAudioUploadErrorMap,
                uniqueId,
                metaData.getBasicMetaData().getAllWorkflowItemIds(),
                commandTobeExecuted,
                true);
    }

    private void addToSigningQueue(final String uniqueId, final ReportMetaData metaData) {
        // The upload task is built here from the in-memory metadata, while after a restart it is
        // rebuilt from the signing store by the report factory.
        addToQueue(mSigningQueue,
                mReportUploadErrorMap,
                uniqueId,
                metaData.getBasicMetaData().getAllWorkflowItemIds(),
                createReportUploadRunnable(uniqueId, metaData),
                true);
    }

    final void addToQueue(final NamedBoundedExecutor<String> queue,
            final Map<String, String> errorMap,
            final String uniqueId,
            final List<WorkflowItemId> allWorkflowItemIds,
            final Runnable commandTobeExecuted,
            final boolean ignoreShutdown) {
        // Only restored items pass ignoreShutdown false. While shut down, such an item is not
        // queued, keeps any error-map entry it had, and the listener receives an error saying it
        // will be retried on restart.
        if (!ignoreShutdown && mShutdown) {
            final String errorMessage = "The transfer manager is shutdown. The item " + uniqueId
                    + " will not be added to the transfer queue. "
                    + "The item will added back in the queue when the dictation system is restarted.";
            printError(errorMessage);
            signalTransferError(allWorkflowItemIds, errorMessage);
            return;
        }

        synchronized (mQueuesSynchronizingToken) {
            // The error entry is removed and the task submitted under the same lock, so
            // getPendingItems and restoreErrorItems never see the id both failed and pending.
            errorMap.remove(uniqueId);
            queue.execute(uniqueId, commandTobeExecuted);
        }
    }

    final void uploadCancelled(
            final String uniqueId,
            final List<WorkflowItemId> ids,
            final String reason,
            final Map<String, String> errorMap,
            final boolean fatal) {
        // A fatal failure is only signalled and never recorded, so restoreErrorItems will not
        // retry it. A non-fatal one is recorded under the queue lock first, then signalled.
        if (fatal) {
            signalFatalTransferError(ids, reason);
        } else {
            synchronized (mQueuesSynchronizingToken) {
                errorMap.put(uniqueId, reason);
            }

            signalTransferError(ids, reason);
        }
    }

    @VisibleForTesting
    final AbstractSoundStoreManager getStoreManager() {
        return mStoreManager;
    }

    /**
     * Each getter wraps the data service's possibly-null handle in an Optional, so callers test
     * availability with isPresent().
     */
    final Optional<WorkflowServices1> getWorkflowServices1() {
        return Optional.fromNullable(getWorklistDataService().getWorkflowServices());
    }

    final Optional<WorkflowServices5> getWorkflowServices5() {
        return Optional.fromNullable(getWorklistDataService().getWorkflowServices5());
    }

    final Optional<WorkflowServices6> getWorkflowServices6() {
        return Optional.fromNullable(getWorklistDataService().getWorkflowServices6());
    }

    final Optional<WorkflowServices8> getWorkflowServices8() {
        return Optional.fromNullable(getWorklistDataService().getWorkflowServices8());
    }

    final Optional<WorkflowServices9> getWorkflowServices9() {
        return Optional.fromNullable(getWorklistDataService().getWorkflowServices9());
    }

    private void assertShutdown() {
        // Guards operations that must not overlap running transfers; true both before the first
        // start() and after shutdown().
        checkState(mShutdown, "This method cannot be called if the TransferManager has been started.");
    }

    final void signalAudioUploadStarted(final List<WorkflowItemId> allWorkflowItemIds) {
        // Posted without waiting, so the uploading task is not blocked. The listener is read when
        // the runnable runs on the event thread, so a listener swapped in meanwhile receives the
        // call.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTransferListener().audioUploadStarted(allWorkflowItemIds);
            }
        });
    }

    final void signalReportUploadStarted(final List<WorkflowItemId> allWorkflowItemIds) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTransferListener().reportUploadStarted(allWorkflowItemIds);
            }
        });
    }

    final void signalAudioUploadCompleted(final List<WorkflowItemId> allWorkflowItemIds) {
        // Completion signals wait for the event thread, so the listener has handled completion
        // before the task that signalled it moves on.
        invokeAndWait(allWorkflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().audioUploadCompleted(allWorkflowItemIds);
            }
        });
    }

    final void signalReportUploadCompleted(final List<WorkflowItemId> allWorkflowItemIds) {
        invokeAndWait(allWorkflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().reportUploadCompleted(allWorkflowItemIds);
            }
        });
    }

    final void signalDictationArchiveUploadStarted(final List<WorkflowItemId> allWorkflowItemIds) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTransferListener().dictationArchiveDataUploadStarted(allWorkflowItemIds);
            }
        });
    }

    final void signalDictationArchiveUploadCompleted(final List<WorkflowItemId> allWorkflowItemIds) {
        invokeAndWait(allWorkflowItemIds, new Runnable() {
            @Override
            public void run() {
                getTransferListener().dictationArchiveDataUploadCompleted(allWorkflowItemIds);
            }
        });
    }

    static void invokeAndWait(final List<WorkflowItemId> allWorkflowItemIds, final Runnable task) {
        // Any exception from SwingUtilities.invokeAndWait, including interruption or a listener
        // failure wrapped in InvocationTargetException, is logged with the item ids and swallowed,
        // so a listener problem never fails the transfer task.
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (final Exception e) {
            printException("Unexpected error occured for " + allWorkflowItemIds, e);
        }
    }

    private void signalTransferError(final List<WorkflowItemId> allWorkflowItemIds, final String errorMessage) {
        // Unlike the start and completion signals, these calls go through TransferListenerCall,
        // which dispatches with invokeAndWaitFromAnyThread and handles interruption separately.
        signalTransferListener(allWorkflowItemIds, new TransferListenerCall(this) {
            @Override
            void callListenerSpi(final TransferListener listener, final List<WorkflowItemId> allWorkflowItemIds) {
                listener.error(allWorkflowItemIds, errorMessage);
            }
        });
    }

    private void signalFatalTransferError(final List<WorkflowItemId> allWorkflowItemIds, final String errorMessage) {
        signalTransferListener(allWorkflowItemIds, new TransferListenerCall(this) {
            @Override
            void callListenerSpi(final TransferListener listener, final List<WorkflowItemId> allWorkflowItemIds) {
                listener.fatalError(allWorkflowItemIds, errorMessage);
            }
        });
    }

    final void signalEnsureDictationStateExists(final List<WorkflowItemId> allWorkflowItemIds,
            final boolean isAddendum,
            final boolean shouldLinkOrders,
            final boolean isDraft) {
        // Forwarded from a task's listener and dispatched to the TransferListener on the event
        // thread through TransferListenerCall.
        signalTransferListener(allWorkflowItemIds, new TransferListenerCall(this) {
            @Override
            void callListenerSpi(final TransferListener listener, final List<WorkflowItemId> allWorkflowItemIds) {
                listener.ensureDictationStateExists(
                        allWorkflowItemIds,
                        isAddendum,
                        shouldLinkOrders,
                        isDraft);
            }
        });
    }

    final void signalConversionStarted(final List<WorkflowItemId> allWorkflowItemIds) {
        signalTransferListener(allWorkflowItemIds, new TransferListenerCall(this) {
            @Override
            void callListenerSpi(final TransferListener listener, final List<WorkflowItemId> allWorkflowItemIds) {
                listener.conversionStarted(allWorkflowItemIds);
            }
        });
    }

    private void signalTransferListener(final List<WorkflowItemId> allWorkflowItemIds, final TransferListenerCall command) {
        // The listener is fetched once, when the signal is raised, not when the event thread runs
        // the call.
        command.call(getTransferListener(), allWorkflowItemIds);
    }

    /**
     * Synchronized on this instance, not on the queue lock; the setter uses the same monitor, so
     * every thread sees the latest listener.
     */
    final synchronized TransferListener getTransferListener() {
        return mTransferListener;
    }

    @Override
    public final synchronized void setTransferListener(final TransferListener transferListener) {
        // null selects a fresh do-nothing proxy, which keeps the field non-null.
        this.mTransferListener = transferListener != null ? transferListener : createNullTransferListener();
    }

    @Override
    public final Map<String, String> getPendingItems() {
        // The result is keyed by unique id. If the same id sits in two queues, the later queue in
        // this order overwrites the description; for example, an id in both conversion and signing
        // is reported as being in the signing queue.
        final HashMap<String, String> pendingItems = Maps.newHashMap();
        synchronized (mQueuesSynchronizingToken) {
            getPendingItemsInQueue(CONVERSION_STRING, this.mAudioConversionQueue, pendingItems);
            getPendingItemsInQueue(UPLOAD_STRING, this.mAudioUploadQueue, pendingItems);
            getPendingItemsInQueue(SIGNING_STRING, this.mSigningQueue, pendingItems);
            getPendingItemsInQueue(DRAFT_UPLOAD_STRING, this.mDraftUploadQueue, pendingItems);

            getPendingItemsInQueue(DICTATION_ARCHIVE_CONVERSION_STRING, this.mDictationArchiveDataConversionQueue, pendingItems);
            getPendingItemsInQueue(DICTATION_ARCHIVE_CREATION_STRING, this.mDictationArchiveCreationQueue, pendingItems);
            getPendingItemsInQueue(DICTATION_ARCHIVE_UPLOAD_STRING, this.mDictationArchiveUploadQueue, pendingItems);
        }
        return pendingItems;
    }

    private static void getPendingItemsInQueue(final String found,
            final NamedBoundedExecutor<String> pending,
            final Map<String, String> allPending) {
        // Every command name the executor reports becomes an entry; existing keys from earlier
        // queues are replaced.
        for (final String command : pending.getCommands()) {
            allPending.put(command, "Item " + command + " is in the " + found + " queue");
        }
    }

    @Override
    public final void start() {
        // After this, restored items are accepted. Items sent in this session are queued whether
        // or not start() has been called.
        mShutdown = false;
    }

    @Override
    public final void shutdown(final int maximumWaitTimeMillis) throws TimeoutException {
        // The flag is set before waiting so no restored item can be added while the queues drain.
        // Items already in flight still move on to their next stage, because the hand-offs ignore
        // the flag.
        mShutdown = true;

        waitForPendingItems(maximumWaitTimeMillis);
    }

    @VisibleForTesting
    final void waitForPendingItems(final int maximumWaitTimeMillis) throws TimeoutException {
        // Polls every 10 ms until the queues are empty or the budget is used up. Example: a budget
        // of 25 ms allows sleeps at 0, 10 and 20 ms, then totalTime reaches 30 and the loop ends.
        // An interrupt also ends the loop early.
        int totalTime = 0;
        final int sleepTime = 10;
        Map<String, String> pendingQueues = Maps.newHashMap();
        while (totalTime < maximumWaitTimeMillis) {
            pendingQueues = getPendingItems();
            if (pendingQueues.isEmpty()) {
                break;
            } else {
                try {
                    Thread.sleep(sleepTime);
                    totalTime += sleepTime;
                } catch (final InterruptedException e) {
                    printException("Check for unsent audio file interrupted. Stopping the check.", e);
                    break;
                }
            }
        }

        // The result is decided by this fresh check, not by the loop, so items that finish after
        // the last poll still count as drained. With a budget of zero or less the loop never runs
        // and only this check applies.
        if (getPendingItems().isEmpty()) {
            return;
        } else {
            final String errorMessage = "There are unsent audio files after the attempt to wait for upload: " + pendingQueues;
            printError(errorMessage);
            // The exception carries only the budget; the queue contents from the last poll go to
            // the error log above.
            throw new TimeoutException("Unable to shutdown the transfer manager in " + maximumWaitTimeMillis + " milliseconds");
        }
    }

    private void doSend(
            final UniversalWorkflowItemId singleorMultipleIds,
            final DictationSystemEnum dse,
            final SoundStorerProvider<TransferMetaData> soundStorerProvider,
            final boolean isAddendum,
            final boolean shouldLinkOrders) throws IOException, OutOfSpaceException, FileAccessException {
        // Legacy route: with batch support, one record covers the whole linked group. Otherwise
        // the provider's store is called once per order, each time with its own metadata, its own
        // unique id and linking turned off.
        final String actionString = isAddendum ? "addendum" : "dictation";
        if (supportsBatchSending()) {
            printTrace("(Batch) Storing " + actionString + " " + singleorMultipleIds + " to disk...");
            final LinkedOrders<WorkflowItemId> linkedOrders =
                    new LinkedOrders<>(
                            extractLeadingItemId(singleorMultipleIds),
                            WorklistOrderUtils.extractLinkedWorkflowItemIds(singleorMultipleIds));

            storeDictation(linkedOrders, dse, soundStorerProvider, isAddendum, shouldLinkOrders);
        } else {
            printTrace("(Individual item) Storing " + actionString + " " + singleorMultipleIds + " to disk...");
            for (final WorkflowItemId id : WorklistOrderUtils.extractAllWorkflowItemIdsAsList(singleorMultipleIds)) {
                storeDictation(new LinkedOrders<>(id), dse, soundStorerProvider, isAddendum, false);
            }
        }
    }

    private void doSend(
            final UniversalWorkflowItemId singleorMultipleIds,
            final DictationSystemEnum dse,
            final SoundStorerProvider<DictationArchiveMetadata> soundStorerProvider,
            final Optional<ReportContent> reportContentOrNull,
            final boolean isAddendum,
            final boolean shouldLinkOrders,
            final boolean hasAudio,
            final Optional<ResidentWorkflowReviewers> residentWorkflowReviewers) throws IOException, OutOfSpaceException, FileAccessException {

        // The archive route always stores one record for the whole linked group; the batch split
        // is not applied here.
        final String actionString = isAddendum ? "addendum" : "dictation";
        printTrace("Storing " + actionString + " " + singleorMultipleIds + " to disk...[" + reportContentOrNull + "]");
        final LinkedOrders<WorkflowItemId> linkedOrders =
                new LinkedOrders<>(
                        extractLeadingItemId(singleorMultipleIds),
                        WorklistOrderUtils.extractLinkedWorkflowItemIds(singleorMultipleIds));

        doSendDictationArchive(
                linkedOrders,
                dse,
                soundStorerProvider,
                reportContentOrNull,
                isAddendum,
                shouldLinkOrders,
                hasAudio,
                residentWorkflowReviewers);

    }

    private void doSendDictationArchive(
            final LinkedOrders<WorkflowItemId> linkedOrders,
            final DictationSystemEnum dse,
            final SoundStorerProvider<DictationArchiveMetadata> soundStorerProvider,
            final Optional<ReportContent> reportContentOrNull,
            final boolean isAddendum,
            final boolean shouldLinkOrders,
            final boolean hasAudio,
            final Optional<ResidentWorkflowReviewers> residentWorkflowReviewers) throws IOException, OutOfSpaceException, FileAccessException {

        // Every archive uses the same dictation zip type. The report content is unwrapped to null
        // when absent, which is what DictationArchiveMetadata receives for audio-only sends.
        final DictationArchiveMetadata metaData = createDictationArchiveMetadata(
                reportContentOrNull.orNull(),
                DictationType.SYROBEX_DICTATION_ZIP.getName(),
                linkedOrders,
                dse,
                isAddendum,
                shouldLinkOrders,
                residentWorkflowReviewers);

        // The item is written to disk before being queued, so a crash after this point leaves it
        // in a store that updateTransferQueues reads on the next start.
        final String uniqueId = soundStorerProvider.store(metaData);
        final NamedBoundedExecutor<String> queue;
        final Map<String, String> errorMap;
        final Runnable uploadRunnable;

        // With audio the item enters conversion first and reaches creation through the conversion
        // listener. Without audio the zip was already built by the store provider, and the item
        // enters creation directly.
        if (hasAudio) {
            uploadRunnable = createDictationArchiveConversionRunnable(uniqueId, metaData);

            queue = mDictationArchiveDataConversionQueue;

            errorMap = mDictationArchiveConversionErrorMap;

        } else {
            uploadRunnable = createDictationArchiveCreationRunnable(uniqueId, metaData);

            queue = mDictationArchiveCreationQueue;

            errorMap = mDictationArchiveCreationErrorMap;
        }

        addToQueue(queue,
                errorMap,
                uniqueId,
                linkedOrders.getAllOrders(),
                uploadRunnable,
                true);
    }

    private static WorkflowItemId extractLeadingItemId(final UniversalWorkflowItemId singleorMultipleIds) {
        // The leading order is rebuilt from the accession number and patient id at the top level
        // of the request; the linked orders are extracted separately.
        return new WorkflowItemId(singleorMultipleIds.getAccessionNumber(), singleorMultipleIds.getPatientId());
    }

    private void storeDictation(
            final LinkedOrders<WorkflowItemId> linkedOrders,
            final DictationSystemEnum dictationSystem,
            final SoundStorerProvider<TransferMetaData> storeProvider,
            final boolean isAddendum,
            final boolean shouldLinkOrders) throws IOException, OutOfSpaceException, FileAccessException {
        // Legacy dictations never carry resident reviewers; the absent Optional yields an empty
        // reviewer map.
        final TransferMetaData metaData = createTransferData(linkedOrders, dictationSystem, isAddendum, shouldLinkOrders, Optional.<ResidentWorkflowReviewers> absent());
        // The store call returns the unique id that keys the queue, the error map and every later
        // store lookup for this item.
        final String uniqueId = storeProvider.store(metaData);

        printTrace("Dictation audio for [" + linkedOrders + "] is stored to disk in preparation for transfer. uniqueId=[" + uniqueId + "]");

        addToAudioConversionQueue(uniqueId, metaData.getBasicMetaData().getAllWorkflowItemIds(), createAudioConversionRunnable(uniqueId, metaData));
    }

    /**
     * Duplicate identifiers collapse, so an id listed twice in one store is restored once.
     */
    private static Set<String> extractUniqueIds(final List<? extends DiskStoreItem> items) {
        final Set<String> uniqueIds = Sets.newHashSet();
        for (final DiskStoreItem item : items) {
            uniqueIds.add(item.getUniqueIdentifier());
        }
        return uniqueIds;
    }

    private <T extends BasicMetaDataProvider> void addToQueue(
            final NamedBoundedExecutor<String> queue,
            final Map<String, String> errorMap,
            final String uniqueIdentifier,
            final TransferRunnableFactory<T> transferRunnableFactory,
            final DataStore<T> dataStore) throws IOException, ParseException {
        // Reads the metadata back from disk. An IOException or ParseException propagates to the
        // batch loop, which decides whether to skip the item or delete it.
        final T metaData = dataStore.load(uniqueIdentifier);
        final Runnable command = transferRunnableFactory.create(uniqueIdentifier, metaData);
        // ignoreShutdown is false here, so restoring depends on start() having been called first.
        addToQueue(queue, errorMap, uniqueIdentifier, metaData.getBasicMetaData().getAllWorkflowItemIds(), command, false);
    }

    private <T extends BasicMetaDataProvider> int addToQueue(
            final NamedBoundedExecutor<String> queue,
            final Map<String, String> errorMap,
            final Collection<String> uniqueIdentifiers,
            final TransferRunnableFactory<T> transferRunnableFactory,
            final DataStore<T> dataStore) {
        // Counts each identifier whose metadata loaded without an exception. Example: ids a, b and
        // c, where b throws IOException and c throws ParseException, return 1; b is left in place
        // and c's record is removed from the store.
        int invokedTasks = 0;

        for (final String uniqueIdentifier : uniqueIdentifiers) {
            try {
                // A failure of one item does not stop the loop; each remaining identifier is still
                // tried.
                addToQueue(queue, errorMap, uniqueIdentifier, transferRunnableFactory, dataStore);
                invokedTasks++;
            } catch (final IOException e) {
                // Log the exception and keep trying to restore the remaining items.
                printException("Could not restore item with unique id: " + uniqueIdentifier, e);
            } catch (final ParseException e) {
                // Most likely issue is that the file was corrupted. Delete it to be able to recover.
                printException("Item with unique id: " + uniqueIdentifier + " appears to be corrupt. Will delete it.", e);
                // Removing the record that failed to parse stops it from failing again on every
                // later restore.
                deleteItem(dataStore, uniqueIdentifier);
            }
        }
        return invokedTasks;
    }

    private static void deleteItem(final DataStore<?> dataStore, final String uniqueIdentifier) {
        // A failed delete is only logged, so the record may be tried again on the next restore.
        try {
            dataStore.remove(uniqueIdentifier);
        } catch (final IOException e) {
            printException("Could not delete item with unique id: " + uniqueIdentifier, e);
        }
    }

    private int restoreItems(final Collection<String> audioUniqueIdentifiers,
            final Collection<String> audioUploadUniqueIdentifiers,
            final Collection<String> signingUniqueIdentifiers,
            final Collection<String> draftUniqueIdentifiers,
            final Collection<String> archiveUploadUniqueIdentifiers,
            final Collection<String> archiveWavVreationIds,
            final Collection<String> DictationConversionIds) {
        int queuedItems = 0;
        // Both audio stages read their metadata from the transfer metadata store. Signing reads
        // the signing store, drafts read the draft metadata store, and the three archive stages
        // share the dictation archive metadata store.
        queuedItems += addToQueue(
                mAudioConversionQueue,
                mAudioConversionErrorMap,
                audioUniqueIdentifiers,
                mAudioConversionRunnableFactory,
                getStoreManager().getTransferMetadataStore());

        queuedItems += addToQueue(mAudioUploadQueue,
                mAudioUploadErrorMap,
                audioUploadUniqueIdentifiers,
                mAudioUploadRunnableFactory,
                getStoreManager().getTransferMetadataStore());

        queuedItems += addToQueue(
                mSigningQueue,
                mReportUploadErrorMap,
                signingUniqueIdentifiers,
                mReportUploadRunnableFactory,
                getStoreManager().getSigningStore());

        queuedItems += addToQueue(
                mDraftUploadQueue,
                mDraftUploadErrorMap,
                draftUniqueIdentifiers,
                mDraftUploadRunnableFactory,
                getStoreManager().getDraftMetaDataStore());

        queuedItems += addToQueue(
                mDictationArchiveUploadQueue,
                mDictationArchiveUploadErrorMap,
                archiveUploadUniqueIdentifiers,
                mDictationArchiveUploadRunnableFactory,
                getStoreManager().getDictationArchiveMetaStore());

        queuedItems += addToQueue(
                mDictationArchiveCreationQueue,
                mDictationArchiveCreationErrorMap,
                archiveWavVreationIds,
                mDictationArchiveCreationRunnableFactory,
                getStoreManager().getDictationArchiveMetaStore());

        queuedItems += addToQueue(
                mDictationArchiveDataConversionQueue,
                mDictationArchiveConversionErrorMap,
                DictationConversionIds,
                mDictationArchiveConversionRunnableFactory,
                getStoreManager().getDictationArchiveMetaStore());

        // The sum of the per-stage counts, as returned to updateTransferQueues and
        // restoreErrorItems.
        return queuedItems;
    }

    private void storeSignedReport(
            final LinkedOrders<WorkflowItemId> linkedOrders,
            final DictationSystemEnum dse,
            final boolean isAddendum,
            final boolean shouldLinkOrders,
            final ReportSignData reportSignData) throws IOException {
        // Overread reviewers and the report class come from the sign request, so they travel with
        // the stored report into the upload.
        final BasicMetaData basicMetaData = new BasicMetaData(
                linkedOrders,
                Optional.of(dse),
                isAddendum,
                new Date(),
                shouldLinkOrders,
                toOptionalUsernameMap(reportSignData.getOverreadReviewers()),
                reportSignData.getDictationRequestReportClass());

        // An absent Optional means the diagnostic codes are unchanged; it is stored as-is, not
        // replaced with an empty set.
        final Optional<ImmutableSet<DiagnosticCode>> newDiagnosticCodes = reportSignData.getNewDiagnosticCodes();
        final ReportMetaData metaData = new ReportMetaData(basicMetaData,
                reportSignData.getReportContent(),
                reportSignData.getOrganizationCode().orNull(),
                newDiagnosticCodes);
        // The signed report is persisted before being queued, so it survives a restart through the
        // signing store.
        final String uniqueId = mStoreManager.storeSignedReport(metaData);

        printTrace(linkedOrders + " stored signed report to disk in preparation for transfer.");
        addToSigningQueue(uniqueId, metaData);
    }

    private void doSaveDraft(
            final UniversalWorkflowItemId singleOrmultipleIds,
            final boolean isAddendum,
            final Supplier<WorklistDraftData> draftDataSupplier,
            final boolean isLinked) throws IOException, OutOfSpaceException, FileAccessException {
        // The supplier is read once; its content is written to disk below before cleanup is
        // called.
        final WorklistDraftData draftData = draftDataSupplier.get();

        // Unlike dictations, the leading order comes from convert(). Drafts carry no dictation
        // system, no overread reviewers and no report class.
        final BasicMetaData basicMetaData =
                new BasicMetaData(
                        new LinkedOrders<>(
                                convert(singleOrmultipleIds),
                                WorklistOrderUtils.extractLinkedWorkflowItemIds(singleOrmultipleIds)),
                        Optional.<DictationSystemEnum>absent(),
                        isAddendum,
                        new Date(),
                        isLinked,
                        NO_OVERREAD_REVIEWERS_MAP,
                        Optional.absent());

        final DraftMetaData metaData = new DraftMetaData(basicMetaData, draftData.getContentType());
        final String uniqueId = getStoreManager().storeDraft(metaData, draftData.getContent());

        // Reached only after storeDraft has returned, so the supplier's cleanup never runs before
        // the content has been stored.
        draftDataSupplier.cleanup();

        printTrace("Draft item for (" + singleOrmultipleIds + ") is stored to disk in preparation for transfer. ContentType=["
                + metaData.getDraftContentType() + "]");

        // The draft upload is queued with every order from the request, matching the orders
        // written into its metadata.
        addToQueue(mDraftUploadQueue,
                mDraftUploadErrorMap,
                uniqueId,
                WorklistOrderUtils.extractAllWorkflowItemIdsAsList(singleOrmultipleIds),
                createDraftUploadRunnable(uniqueId, metaData),
                true);

    }

    private SoundStorerProvider<TransferMetaData> createSoundStoreProvider(final AudioBytes audioBytes) {
        // These providers defer the disk write until metadata exists, so doSend can build the
        // metadata first and then store once per record using the same audio source.
        return new SoundStorerProvider<TransferMetaData>() {
            @Override
            public String store(final TransferMetaData parameter) throws IOException, OutOfSpaceException, FileAccessException {
                return mStoreManager.storeDictation(parameter, audioBytes);
            }
        };
    }

    private SoundStorerProvider<TransferMetaData> createSoundStoreProvider(final File audioFile) {
        return new SoundStorerProvider<TransferMetaData>() {
            @Override
            public String store(final TransferMetaData parameter) throws IOException, OutOfSpaceException, FileAccessException {
                return mStoreManager.storeDictation(parameter, audioFile);
            }
        };
    }

    private SoundStorerProvider<DictationArchiveMetadata> createDictationArchiveDataStoreProvider(final AudioBytes audioBytes) {
        return new SoundStorerProvider<DictationArchiveMetadata>() {
            @Override
            public String store(final DictationArchiveMetadata parameter) throws IOException, OutOfSpaceException, FileAccessException {
                return mStoreManager.storeDictation(parameter, audioBytes);
            }
        };
    }

    private SoundStorerProvider<DictationArchiveMetadata> createDictationArchiveDataStoreProvider(final File audioFile) {
        return new SoundStorerProvider<DictationArchiveMetadata>() {
            @Override
            public String store(final DictationArchiveMetadata parameter) throws IOException, OutOfSpaceException, FileAccessException {
                return mStoreManager.storeDictation(parameter, audioFile);
            }
        };
    }

    private SoundStorerProvider<DictationArchiveMetadata> createDictationArchiveDataStoreProvider() {
        return new SoundStorerProvider<DictationArchiveMetadata>() {
            @Override
            public String store(final DictationArchiveMetadata parameter) throws IOException, OutOfSpaceException, FileAccessException {
                // A report-only archive is zipped right away with no audio data.
                // DictationDataException is wrapped in IOException to fit the provider's throws
                // clause.
                try {
                    return mStoreManager.storeDictationArchiveData(
                            parameter,
                            createDictationArchiveZipBytes(parameter, Optional.<byte[]> absent(), getWorklistDataService()));
                } catch (DictationDataException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    @VisibleForTesting
    byte[] createDictationArchiveZipBytes(
            final DictationArchiveMetadata parameter,
            final Optional<byte[]> audioDataBytes,
            WorklistDataService worklirtDataService) throws DictationDataException {
        // The zip combines three parts: metadata built from the archive record and the data
        // service, the optional audio bytes, and the report data taken from the record.
        return createZipFileBytes(new DictationData(
                createDictationMetadata(parameter, worklirtDataService),
                createAudioData(audioDataBytes),
                createReportData(parameter)));
    }

    private static TransferListener createNullTransferListener() {
        // Every listener method on this proxy does nothing and returns null, so an unset listener
        // silently ignores every signal.
        return (TransferListener) Proxy.newProxyInstance(
                TransferListener.class.getClassLoader(),
                new Class<?>[] { TransferListener.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(final Object proxy, final Method method, final Object[] args) {
                        // Do nothing.
                        return null;
                    }
                });
    }

    static class TransferManagerUtils {
        private TransferManagerUtils() {
            // no op
        }

        /**
         * Builds a draft upload task from the manager's current user, notifier, draft stores and
         * upload strategy. The task's listener writes failures to the draft error map.
         */
        static Runnable createDraftUploadRunnable(
                final String uniqueId,
                final DraftMetaData metaData,
                final AbstractTransferManager transferManager) {
            return new DataUploadRunnable<>(uniqueId,
                    transferManager.getWorklistDataService().getUser().getUsername(),
                    transferManager.getWorklistDataService().getNotifier(),
                    metaData,
                    transferManager.createDraftUploadListener(),
                    transferManager.getStoreManager().getDraftMetaDataStore(),
                    transferManager.getStoreManager().getDraftStore(),
                    createDraftUploadStrategy(uniqueId, metaData, transferManager.getStoreManager().getDraftStore(), transferManager),
                    true);
        }

        private static DataUploadStrategy createDraftUploadStrategy(
                final String uniqueId,
                final DraftMetaData metaData,
                final DataStore<byte[]> dataStore,
                final AbstractTransferManager transferManager) {
            // The strategy performs the remote call when the task runs; its errors are reported as
            // DataUploadException for the task to handle.
            return new DataUploadStrategy() {
                @Override
                public void send() throws DataUploadException {
                    final ImmutableList<WorkflowItemId> allOrders = metaData.getBasicMetaData().getAllWorkflowItemIds();

                    // WorkflowServices5 is checked at send time, not when the task is built, so a
                    // draft queued while it was available fails here if the service has since
                    // gone.
                    if (!transferManager.getWorkflowServices5().isPresent()) {
                        throw new DataUploadException("WorkflowServices5 is required to upload draft " + uniqueId + " for: " + allOrders);
                    }

                    try {
                        // The draft content is reread from the draft store by unique id and paired
                        // with the content type saved in the metadata.
                        final WorklistDraftData draftData = new WorklistDraftData(metaData.getDraftContentType(), dataStore.load(uniqueId));
                        // The addendum flag chooses between addendum drafts and dictation drafts;
                        // the link flag is passed through either way.
                        if (metaData.getBasicMetaData().isAddendum()) {
                            transferManager.getWorkflowServices5().get().saveAddendumDrafts(
                                    allOrders,
                                    draftData,
                                    metaData.getBasicMetaData().isLinked());
                        } else {
                            transferManager.getWorkflowServices5().get().saveDictationDrafts(
                                    allOrders,
                                    draftData,
                                    metaData.getBasicMetaData().isLinked());
                        }
                    } catch (final ServiceException e) {
                        throw new DataUploadException("Failed to send draft file", e);
                    } catch (final FileNotFoundException e) {
                        throw new DataUploadException("Failed to read draft file", e);
                    } catch (final IOException e) {
                        throw new DataUploadException("Failed to read draft file", e);
                    } catch (final ParseException e) {
                        throw new DataUploadException("Failed to parse file", e);
                    }
                }
            };
        }
    }

    /**
     * Adds a conversion-started signal to the base listener. The subclasses defined above supply
     * taskCompleted, which queues the next stage.
     */
    static abstract class BaseConversionListener<T extends BasicMetaDataProvider> extends BaseTaskListener<T> {

        protected final AbstractTransferManager transferManager;

        public BaseConversionListener(final AbstractTransferManager transferManager, final Map<String, String> errorMap) {
            super(transferManager, errorMap);
            // Holds the same manager reference as the superclass field, under the same name.
            this.transferManager = transferManager;

        }

        @Override
        public void taskStarted(final String uniqueId, final List<WorkflowItemId> allWorkflowItemIds) {
            this.transferManager.signalConversionStarted(allWorkflowItemIds);
        }

    }

    /**
     * Shared by every stage listener: it binds the listener to one stage's error map so
     * cancellations land in the right map.
     */
    static abstract class BaseTaskListener<T extends BasicMetaDataProvider> implements TransferProcessListener<T> {
        protected final AbstractTransferManager transferManager;
        private final Map<String, String> mErrorMap;

        public BaseTaskListener(final AbstractTransferManager transferManager, final Map<String, String> errorMap) {
            this.transferManager = transferManager;
            this.mErrorMap = checkNotNull(errorMap);
        }

        @Override
        public void taskCancelled(final String uniqueId,
                final List<WorkflowItemId> allWorkflowItemIds,
                final String errorMessage,
                final boolean isFatal) {
            // Fatal cancellations are only signalled, while non-fatal ones go into this listener's
            // error map for restoreErrorItems.
            this.transferManager.uploadCancelled(uniqueId, allWorkflowItemIds, errorMessage, this.mErrorMap, isFatal);
        }

        @Override
        public void ensureDictationStateExists(
                final List<WorkflowItemId> allWorkflowItemIds,
                final boolean isAddendum,
                final boolean shouldLinkOrders,
                final boolean isDraft) {
            // Passed straight through, so the task's request to create the dictation state reaches
            // the TransferListener on the event thread.
            this.transferManager.signalEnsureDictationStateExists(
                    allWorkflowItemIds,
                    isAddendum,
                    shouldLinkOrders,
                    isDraft);
        }
    }

    // A closure
    static abstract class TransferListenerCall {
        /**
         * A held manager reference that subclasses may use in callListenerSpi; call() itself does
         * not read it.
         */
        protected final AbstractTransferManager transferManager;

        TransferListenerCall(final AbstractTransferManager transferManager) {
            this.transferManager = transferManager;
        }

        /**
         * Runs the listener call on the event thread and waits for it; the listener and ids are
         * captured when the call is made.
         */
        public void call(final TransferListener listener, final List<WorkflowItemId> allWorkflowItemIds) {
            try {
                invokeAndWaitFromAnyThread(new Runnable() {
                    @Override
                    public void run() {
                        callListenerSpi(listener, allWorkflowItemIds);
                    }
                });
            } catch (final InterruptedException e) {
                // Restores the interrupt flag so the signalling thread can still see that it was
                // interrupted; the listener call may not have run.
                Thread.currentThread().interrupt();
            } catch (final InvocationTargetException e) {
                // A listener failure is logged and not rethrown, so it does not abort the transfer
                // task.
                printException("Unexpect exception while dispatching an event to the TransferListener.", e);
            }
        }

        /**
         * Subclasses put the actual listener method call here; it runs on the event thread.
         */
        abstract void callListenerSpi(TransferListener listener, List<WorkflowItemId> allWorkflowItemIds);
    }

    interface TransferRunnableFactory<T extends BasicMetaDataProvider> {
        /**
         * Must return a task that processes the given id with the given metadata; restoreItems
         * calls it once per reloaded item.
         */
        Runnable create(String uniqueId, T metaData);
    }

    interface SoundStorerProvider<T> {
        /**
         * Writes the item for the given metadata and returns its new unique identifier, or throws
         * when the disk write fails.
         */
        String store(T parameter) throws IOException, OutOfSpaceException, FileAccessException;
    }

}
