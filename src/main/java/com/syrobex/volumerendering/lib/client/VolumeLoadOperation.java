package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager.SourceDatasetInfo;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VolumeLoadOperation {

    static final String RENDERING_SERVER_NOT_ALIVE = "Rendering Server not Alive";
    static final String RENDERING_SERVER_ALIVE = "Rendering Server Alive";
    static final String LOAD_VOLUME = "Load Volume";

    private static boolean mSingleStepMode = false;

    /**
     * Sets single step mode for operations created afterwards and discards all registered operations.
     *
     * <p>
     * @param singleStepMode If true, each operation does one step of work and returns instead of
     * continuing with the next step.
     */
    public static void setSingleStepMode(final boolean singleStepMode) {
        // Operations copy the mode in their constructor, so existing ones keep their mode.
        // Clearing the map does not stop them; it only makes them unreachable through get.
        mSingleStepMode = singleStepMode;
        // drop all registered operations
        mVolumeLoadOperations.clear();
    }

    private static final Map<VolumeLoadOperationKey, VolumeLoadOperation> mVolumeLoadOperations = new ConcurrentHashMap<>();

    /**
     * Current step of the loading state machine.
     */
    private WorkStep mWorkStep;
    /**
     * cancel() has no processing-thread assertion, unlike the other mutators, so the flag is
     * atomic. Steps poll it at their next transition rather than being interrupted.
     */
    private final AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    private final VolumeLoadOperationKey mKey;
    private final Listener mListener;
    private final VolumeLoadingParameters mVolumeLoadingParameters;
    private final VolumeLoader mLoader;
    private final Runnable mAfterRelease;
    private final SourceDatasetInfo mSourceDatasetInfo;

    /**
     * Flag for single step mode, that is that work terminates after every step.
     */
    private final boolean mSingleStep;

    private VolumeLoadingProgressMonitor mProgressMonitor;

    /**
     * The Exception thrown during processing that terminates the loading.
     */
    private Exception mException;
    private Optional<Long> mWorkstepLastChangeTime = Optional.empty();
    private final long mStartTime;

    VolumeLoadOperation(final VolumeLoader loader, final VolumeLoadOperationKey key, final Listener listener,
                        final VolumeLoadingParameters volumeLoadingParameters, final Runnable afterRelease,
                        final SourceDatasetInfo sourceDatasetInfo) {
        mSourceDatasetInfo = sourceDatasetInfo;
        assert VolumeRenderingServiceManager.inProcessingThread();
        mSingleStep = mSingleStepMode;
        mLoader = loader;
        mKey = key;
        mListener = listener;
        mVolumeLoadingParameters = volumeLoadingParameters;
        mAfterRelease = afterRelease;
        // The trace in updateWorkStep reads mSourceDatasetInfo, mKey and mStartTime, so these must
        // be assigned before the first transition. mWorkStep is still null here, so the first
        // trace reads "null -> INIT".
        mVolumeLoadOperations.put(mKey, this);
        mStartTime = System.currentTimeMillis();
        updateWorkStep(WorkStep.INIT);
        // Balanced by the single decrementReference in doCleanup, which runs once the operation
        // reaches CLEANUP.
        mLoader.incrementReference();
    }

    VolumeLoadOperation(final VolumeLoader loader, final VolumeLoadOperationKey key, final Listener listener,
            final VolumeLoadingParameters volumeLoadingParameters, final SourceDatasetInfo sourceDatasetInfo) {
        this(loader, key, listener, volumeLoadingParameters, null, sourceDatasetInfo);
    }

    static Collection<VolumeLoadOperation> getAllVolumeLoadOperations() {
        // This is a live view of the map, so it reflects operations added or removed later.
        return mVolumeLoadOperations.values();
    }

    public static VolumeLoadOperation get(final VolumeLoadOperationKey key) {
        return mVolumeLoadOperations.get(key);
    }

    boolean volumeLoaderEquals(final VolumeLoader loader) {
        return mLoader == loader;
    }

    VolumeLoader getLoader() {
        return mLoader;
    }

    WorkStep getWorkStep() {
        return mWorkStep;
    }

    Exception getException() {
        return mException;
    }

    public void cancel() {
        mIsCanceled.set(true);
    }

    /**
     * Records the exception unless cleanup has begun or an exception is already being handled.
     * Outside of progress monitoring, also moves to the EXCEPTION state.
     */
    public void setException(final Exception ex) {
        assert VolumeRenderingServiceManager.inProcessingThread();
        // The first recorded exception wins. Later ones, and any raised once cleanup has begun,
        // are ignored.
        if (mWorkStep != WorkStep.CLEANUP && mWorkStep != WorkStep.FINAL
                && mWorkStep != WorkStep.EXCEPTION) {
            mException = ex;
            // While monitoring, the exception is only recorded. doVolumeLoaded later acts on it,
            // releasing the volume before moving to EXCEPTION.
            if (mWorkStep != WorkStep.MONITOR_LOADING_PROGRESS) {
                updateWorkStep(WorkStep.EXCEPTION);
            }
        }
    }

    /**
     * If the server is down, any state, even an active load, is forced back to WAIT_FOR_VRS. If it
     * is alive and the state is not WAIT_FOR_VRS, doWaitForVrs just continues the current step.
     */
    void handleServerStatus(final boolean alive) {
        assert VolumeRenderingServiceManager.inProcessingThread();
        if (!alive) {
            updateWorkStep(WorkStep.WAIT_FOR_VRS);
            mListener.setProgress(0.0, VolumeLoadOperation.RENDERING_SERVER_NOT_ALIVE);
        }
        doWaitForVrs();
    }

    /**
     * Do one step of work.
     * <p>
     * This method dispatches to one of the {@code do*} methods according to the current
     * {@link WorkStep}. Unless in single step mode, each step continues with the next one.
     */
    void doWork() {
        // perform one unit of work.
        switch (mWorkStep) {
            // FINAL has no case, so doWork after cleanup does nothing. Outside single step mode,
            // the steps chain recursively until one stays put or FINAL is reached.
            case INIT:
                doInit();
                break;
            case START_VOLUME_LOAD:
                doStartVolumeLoad();
                break;
            case MONITOR_LOADING_PROGRESS:
                doMonitorLoadingProgress();
                break;
            case VOLUME_LOADED:
                doVolumeLoaded();
                break;
            case EXCEPTION:
            case CANCELED:
                doExceptionOrCanceled();
                break;
            case CLEANUP:
                doCleanup();
                break;
            case WAIT_FOR_VRS:
                doWaitForVrs();
                break;
        }
    }

    /**
     * Set state to WAIT_FOR_VRS.
     */
    private void doInit() {
        updateWorkStep(WorkStep.WAIT_FOR_VRS);
        if (!mSingleStep) {
            // continue with the next step unless in single step mode
            doWork();
        }
    }

    /**
     * If we are canceling, move to {@link WorkStep#CANCELED}.
     * <p>
     * If the loader is connected while waiting, move to {@link WorkStep#START_VOLUME_LOAD}.
     * <p>
     * Otherwise keep waiting in {@link WorkStep#WAIT_FOR_VRS}.
     */
    private void doWaitForVrs() {
        // Cancellation is checked before the connection, so a cancel while waiting never starts a
        // load.
        if (mIsCanceled.get() && mWorkStep == WorkStep.WAIT_FOR_VRS) {
            // move to cancel
            updateWorkStep(WorkStep.CANCELED);
        } else if (mLoader.isConnected() && mWorkStep == WorkStep.WAIT_FOR_VRS) {
            // Check for connection
            updateWorkStep(WorkStep.START_VOLUME_LOAD);
            mListener.setProgress(0.0, VolumeLoadOperation.RENDERING_SERVER_ALIVE);
        }
        // Recursion happens only when the state changed. Staying in WAIT_FOR_VRS returns, so the
        // caller must poll again.
        if (mWorkStep != WorkStep.WAIT_FOR_VRS && !mSingleStep) {
            doWork();
        }

    }

    /**
     * Start loading the volume.
     * <p>
     * If cancelled, proceed to the {@link WorkStep#CANCELED} state. If the listener declines
     * loading from VRS, proceed to the {@link WorkStep#CLEANUP} state. Otherwise start loading
     * and proceed to the {@link WorkStep#MONITOR_LOADING_PROGRESS} state.
     */
    private void doStartVolumeLoad() {
        try {
            if (mIsCanceled.get()) {
                updateWorkStep(WorkStep.CANCELED);
            } else if (!mListener.loadVolumeFromVrs(mLoader.getConnectionParameters())) {
                updateWorkStep(WorkStep.CLEANUP);
            } else {
                // mAfterRelease is null when the five-argument constructor was used.
                mProgressMonitor = mLoader.startLoadVolume(mVolumeLoadingParameters, mAfterRelease);
                updateWorkStep(WorkStep.MONITOR_LOADING_PROGRESS);
            }
        } catch (final IOException ex) {
            // The state is still START_VOLUME_LOAD here, so setException moves to EXCEPTION.
            setException(ex);
        } finally {
            if (mWorkStep != WorkStep.START_VOLUME_LOAD && !mSingleStep) {
                doWork();
            }
        }
    }

    /**
     * Check on progress.
     * <p>
     * Once successfully loaded, we move to the {@link WorkStep#VOLUME_LOADED} state.
     * <p>
     * If loading fails, we move to the {@link WorkStep#EXCEPTION} state.
     */
    private void doMonitorLoadingProgress() {
        try {
            final double progress = mProgressMonitor.getProgress();
            // Cancelling does not stop monitoring. Progress is still polled until it reaches 1.0,
            // and then doVolumeLoaded releases the volume and moves to CANCELED. Only the listener
            // updates stop.
            if (!mIsCanceled.get()) {
                mListener.setProgress(progress, VolumeLoadOperation.LOAD_VOLUME);
            }
            // Only exactly 1.0 completes the load. A value such as 0.999 keeps the operation in
            // this state.
            if (progress == 1.0) {
                updateWorkStep(WorkStep.VOLUME_LOADED);
            }
        } catch (final Exception ex) {
            // This is assigned directly rather than through setException, which during monitoring
            // would record the exception without leaving this state. It replaces any exception
            // recorded earlier.
            mException = ex;
            updateWorkStep(WorkStep.EXCEPTION);
        } finally {
            if (mWorkStep != WorkStep.MONITOR_LOADING_PROGRESS && !mSingleStep) {
                doWork();
            }
        }
    }

    /**
     * Volume has been loaded
     * <p>
     * If there was an Exception or the load was cancelled, the volume is released and we move to
     * the EXCEPTION or CANCELED state. Otherwise the {@link Listener} is handed the volume: if it
     * accepts it, we move to the {@link WorkStep#CLEANUP} state, else back to
     * {@link WorkStep#START_VOLUME_LOAD}.
     */
    private void doVolumeLoaded() {

        try {
            final VolumeDataContext volumeDataContext = mProgressMonitor.getVolumeDataContext();

            // An exception recorded during monitoring takes priority over a cancel. In both cases
            // the volume is released and the listener never receives it.
            if (mException != null) {
                volumeDataContext.releaseVolume();
                updateWorkStep(WorkStep.EXCEPTION);
            } else if (mIsCanceled.get()) {
                volumeDataContext.releaseVolume();
                updateWorkStep(WorkStep.CANCELED);
            } else if (mListener.handleSuccess(mLoader.getConnectionParameters(), volumeDataContext)) {
                updateWorkStep(WorkStep.CLEANUP);
            } else {
                // A declined volume restarts the load, and loadVolumeFromVrs is asked again.
                updateWorkStep(WorkStep.START_VOLUME_LOAD);
            }
        } catch (final Exception ex) {
            setException(ex);
        } finally {
            if (mException != null) {
                updateWorkStep(WorkStep.EXCEPTION);
            }
            // Every branch leaves VOLUME_LOADED, so continuation is unconditional.
            if (!mSingleStep) {
                doWork();
            }
        }
    }

    /**
     * If there is an exception, we call
     * {@link Listener#handleException(ConnectionParameters, Exception)}.
     * <p>
     * If there is an Cancel request, we call
     * {@link Listener#handleCancel(ConnectionParameters)}.
     * After calling this, we move to the {@link WorkStep#CLEANUP} state.
     */
    private void doExceptionOrCanceled() {

        // Both callbacks can run in one pass, with the exception reported first.
        if (null != mException) {
            mListener.handleException(mLoader.getConnectionParameters(), mException);
        }
        if (mIsCanceled.get()) {
            mListener.handleCancel(mLoader.getConnectionParameters());
        }
        updateWorkStep(WorkStep.CLEANUP);
        if (!mSingleStep) {
            doWork();
        }
    }

    /**
     * Cleanup.
     * <p>
     * Moves to the {@link WorkStep#FINAL} state, unregisters this operation, releases the
     * reference on the VolumeLoader and notifies the listener.
     */
    private void doCleanup() {
        // FINAL is set first, so setException calls made from the listener during cleanup are
        // ignored. handleFinally runs after unregistering, so get(mKey) already returns null
        // inside it.
        updateWorkStep(WorkStep.FINAL);
        mVolumeLoadOperations.remove(mKey);
        mLoader.decrementReference();
        mListener.handleFinally(mLoader.getConnectionParameters());
    }

    private void updateWorkStep(final WorkStep step) {
        // Repeated steps produce no trace and keep the previous change timestamp.
        if (step == mWorkStep) {
            return;
        }

        StringBuilder traceMessage = new StringBuilder("VolumeLoadOperation [accession number=["
                + mSourceDatasetInfo.getAccessionNumber() + "], "
                + "SeriesInstanceUID=[" + mKey.getInstanceUid() + "]]"
                + " - update WorkStep: " + mWorkStep + " -> " + step);

        // Absent on the first transition, so INIT logs no step-to-step time.
        mWorkstepLastChangeTime.ifPresent((lastChangeTime) -> {
            traceMessage.append(" (Elapsed time since last step change [" + (System.currentTimeMillis() - lastChangeTime) + "] ms)");
        });

        if (WorkStep.FINAL.equals(step)) {
            traceMessage.append(" (TOTAL VOLUME LOAD TIME [" + (System.currentTimeMillis() - mStartTime) + "] ms)");
        } else {
            traceMessage.append(" (Elapsed time since start [" + (System.currentTimeMillis() - mStartTime) + "] ms)");
        }

        traceMessage.append(" (dataset info : " + getDatasetInfo() + ")");

        DebugUtilities.printTrace(traceMessage.toString());

        mWorkStep = step;
        mWorkstepLastChangeTime = Optional.of(System.currentTimeMillis());
    }

    private String getDatasetInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("reformated dataset=[" + mSourceDatasetInfo.getResliceUid() + "], ");
        builder.append("source dataset=[" + mSourceDatasetInfo.getInstanceUid() + "], ");
        builder.append("original dataset=[" + mSourceDatasetInfo.getOriginalDatasetSeriesUid() + "], ");
        builder.append("accession number=[" + mSourceDatasetInfo.getAccessionNumber() + "]");
        return builder.toString();
    }

    /**
     * The steps of a load, in the order they normally follow one another.
     */
    enum WorkStep {
        INIT,
        WAIT_FOR_VRS,
        START_VOLUME_LOAD,
        MONITOR_LOADING_PROGRESS,
        VOLUME_LOADED,
        EXCEPTION,
        CANCELED,
        CLEANUP,
        FINAL
    }

    /**
     * Told of the course of a load. Every call names the service the load runs on.
     */
    public interface Listener {

        /**
         * Whether the service is to load the volume, or already has it.
         */
        boolean loadVolumeFromVrs(ConnectionParameters parameters);

        void setProgress(double progress, String label);

        /**
         * @return whether the volume was taken; false loads it again
         */
        boolean handleSuccess(ConnectionParameters parameters, VolumeDataContext volumeDataContext);

        void handleException(ConnectionParameters parameters, Exception exception);

        void handleCancel(ConnectionParameters parameters);

        /**
         * The load is over, whatever its outcome.
         */
        void handleFinally(ConnectionParameters parameters);
    }
}
