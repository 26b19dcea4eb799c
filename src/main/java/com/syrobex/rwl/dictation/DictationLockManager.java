package com.syrobex.rwl.dictation;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * DictationLockManager - manages the dictation lock of a workflow item on the server.
 * <p>
 * This class is supported in WorkflowServices1 and WorkflowServices5.
 */
public class DictationLockManager {
    /**
     * Retries the startDictation web service call up MAX_ATTEMPTS times, waiting RETRY_TIME_MS ms between retries.
     */
    private static final int RETRY_TIME_MS = 1500;

    /**
     * Each entry is a [from, to] pair. Any other pair makes doStateTransition throw. DONE,
     * CANCELLED, PERMANENT_ERROR and LONG_TERM_PARKED have no outgoing pair, so they are final.
     * UNSTARTED can only move to DICTATING.
     */
    private static final List<List<LockState>> ALLOWED_STATE_TRANSITIONS = CollectionUtilities.finalList(
            CollectionUtilities.finalList(LockState.UNSTARTED, LockState.DICTATING),
            CollectionUtilities.finalList(LockState.DICTATING, LockState.CANCEL_PENDING),
            CollectionUtilities.finalList(LockState.DICTATING, LockState.DONE),
            CollectionUtilities.finalList(LockState.DICTATING, LockState.PERMANENT_ERROR),
            CollectionUtilities.finalList(LockState.DICTATING, LockState.LONG_TERM_PARKED),
            CollectionUtilities.finalList(LockState.CANCEL_PENDING, LockState.CANCELLED));

    /**
     * This number of total attempts will be made to start dictation/resume a draft.
     */
    static final int MAX_ATTEMPTS = 3;

    /**
     * How long should we wait for the previous dictation to be cancelled?
     * <p>
     * Note: Time includes time for connection to & communication with the server + actual cancel function on the
     * server.
     */
    private static final long CANCEL_WAIT_TIMEOUT_SECONDS = 10;

    /**
     * Holds the start call first and, after a successful start, the lock extender's task.
     */
    Cancellable mCurrentTask;
    final WorklistDataService mService;
    final UniversalWorkflowItemId mUniversalItemId;

    /**
     * An executor that ensures that the commands are executed **serially**. They will be executed in the order they
     * were submitted and one at a time.
     */
    private final Executor mSerializingExecutor;
    private DictationLockListener mListener;

    /**
     * Volatile because waitForCancelled reads it off the event thread.
     */
    private volatile LockState mLockState = LockState.UNSTARTED;

    /**
     * True only between a successful acquire and a cancel or error. DONE and LONG_TERM_PARKED
     * leave it unchanged.
     */
    volatile boolean mLocked = false;
    volatile boolean mWasReserved = false;
    private volatile Exception mLastException = null;

    final DictationLockExtender mLockExtender;
    final SessionIdTracker mSessionIdTracker;
    final boolean mPacsStoresLinkingInformation;

    /**
     * Construct a new datamodel for a given order. This constructor will not start dictation automatically. You need
     * to call startDictation().
     */
    public DictationLockManager(final WorklistDataService service, final UniversalWorkflowItemId universalItemId,
            final Executor serializingExecutor, final SessionIdTracker sessionIdTracker,
            final boolean pacsStoresLinkingInformation, final int lockExtensionIntervalMilliseconds) {
        mService = service;
        mUniversalItemId = universalItemId;
        mSessionIdTracker = sessionIdTracker;
        mSerializingExecutor = serializingExecutor;
        mPacsStoresLinkingInformation = pacsStoresLinkingInformation;
        // This only warns and does not reject. waitForCancelled relies on serial execution to act
        // as a barrier behind the cancel call.
        if (!(mSerializingExecutor instanceof BoundedExecutor)) {
            // We could put a check instead for an interface like "SerialExecutor" that has no methods but will signal
            // that the class is serializing its tasks.
            DebugUtilities
                    .printWarning("DictationLockManager.mSerializingExecutor is not a BoundedExecutor. Executor must **serialize** the execution of its runnables.");
        }

        // Created but not started. It is started only after the lock has been acquired.
        mLockExtender =
                new DictationLockExtender(universalItemId, sessionIdTracker, createLockExtensionCallable(),
                        buildExtendLockCallListener(), lockExtensionIntervalMilliseconds);
    }

    /**
     * Must be called on the event thread!
     */
    public void setListener(final DictationLockListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mListener = listener;
    }

    public final LockState getLockState() {
        return mLockState;
    }

    /**
     * Does this datamodel hold the dictation lock? WARNING: does not make a service call to the server to verify this.
     * Returns the internally stored state of this object.
     *
     * @return true: this datamodel is in "locked" state (i.e. dictation lock successfully acquired, lock was not
     *         cancelled).
     */
    public boolean hasLock() {
        return mLocked;
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return mUniversalItemId;
    }

    /**
     * Returns the last error that moved this DictationLockManager into PERMANENT_ERROR, or null if there was none.
     */
    public Exception getLastError() {
        return mLastException;
    }

    /**
     * Starts dictation on the server asynchronously. A failing call to the server is retried up to MAX_ATTEMPTS times
     * before the error is reported.
     *
     * @see DictationLockListener
     * @throws IllegalStateException if this DictationLockManager is not in UNSTARTED state (most likely it means you
     *             called this method twice).
     */
    public void startDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (getLockState() != LockState.UNSTARTED) {
            throw new IllegalStateException("Can't startDictation, this DictationLockManager is already in: "
                    + getLockState());
        }

        if (mCurrentTask != null) {
            throw new IllegalStateException("There shouldn't be a task yet. We're still UNSTARTED.");
        }

        // Callbacks come back through the event thread, which this method is occupying, so they
        // run only after the DICTATING transition below. handleException therefore always starts
        // from DICTATING, the only state allowed to move to PERMANENT_ERROR.
        mCurrentTask =
                CallableUtilities.execute(createStartDictationCallable(), createStartDictationCallListener(),
                        Invoker.EVENT_THREAD_INVOKER, mSerializingExecutor);

        doStateTransition(getLockState(), LockState.DICTATING);
    }

    private CallAdapter<WorklistDraft> createStartDictationCallListener() {
        return new CallAdapter<WorklistDraft>() {
            private WorklistDraft mDraft;

            @Override
            public void handleSuccess(final WorklistDraft worklistDraft) {
                mDraft = worklistDraft;
                DebugUtilities.printTrace("Dictation lock successfully acquired on the server for order: "
                        + mUniversalItemId);
                // Replaces the start task, so cancel, done and park stop the lock extension from
                // now on.
                mCurrentTask = mLockExtender.start();
                mLocked = true;
            }

            @Override
            public void handleException(final Exception exception) {
                // Reset our "locked" status
                DictationLockManager.this.handleException(exception);
            }

            @Override
            public void handleFinally() {
                // Runs after success or failure. A null draft, which the WorkflowServices1 path
                // always produces, selects the no-argument notification.
                if (mDraft == null) {
                    fireIoFinished();
                } else {
                    fireIoFinished(mDraft);
                }
            }
        };
    }

    private Callable<WorklistDraft> createStartDictationCallable() {
        return new Callable<WorklistDraft>() {
            @Override
            public WorklistDraft call() throws Exception {
                // Captured before the lock is taken so a later WorkflowServices1 cancel can return
                // items to reserved instead of cancelling them. It is always false when
                // WorkflowServices5 is present.
                mWasReserved = isReserved();

                Exception exception = null;
                for (int i = 0; i < MAX_ATTEMPTS; i++) {
                    try {
                        return acquireDictationLock(mService, mUniversalItemId, mPacsStoresLinkingInformation,
                                mWasReserved);
                    } catch (WorkflowLockingException ex) {
                        // A locking conflict is reported at once and not retried. Every other
                        // exception is retried.
                        throw ex;
                    } catch (Exception ex) {// NOPMD: want to catch any failure
                        exception = ex;
                        // The sleep also follows the last failed attempt, so three failures add 3
                        // x 1500 = 4500 ms of waiting. An interrupt during the sleep escapes
                        // call() and ends the retries.
                        Thread.sleep(getRetryTimeMS());
                    }
                }

                // Only reachable if MAX_ATTEMPTS is 0 or less. Otherwise the loop exits only after
                // at least one caught failure.
                if (exception == null) {
                    throw new IllegalStateException("\"exception\" should not be null at this point.");
                }

                throw exception;
            }
        };
    }

    static WorklistDraft acquireDictationLock(final WorklistDataService service, final UniversalWorkflowItemId wItemId,
            final boolean pacsStoresLinkingInformation, final boolean wasReserved) throws ServiceException {
        final String message =
                "Starting the dictation (requesting lock and retrieving draft data if available): " + wItemId;
        DebugUtilities.printTrace(message);
        // One universal id can expand to several workflow items, and all of them are locked
        // together.
        ImmutableList<WorkflowItemId> allWorkflowItemIds = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(wItemId);
        StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();

        stopWatch.start();
        final WorklistDraft draft =
                startDictationOrGetDraft(service, pacsStoresLinkingInformation, wasReserved, allWorkflowItemIds);

        DebugUtilities.printTrace(">> " + message + " took: " + stopWatch.getCumulativeTimeUiString());
        return draft;
    }

    private static WorklistDraft startDictationOrGetDraft(final WorklistDataService service,
            final boolean pacsStoresLinkingInformation, final boolean wasReserved,
            final ImmutableList<WorkflowItemId> allWorkflowItemIds) throws ServiceException {
        // The presence of WorkflowServices5 alone selects the API. Only that path can return a
        // draft.
        if (isWorkflowServices5Supported(service)) {
            DebugUtilities.printTrace("Server supports Long Term Parking, running startOrGetDictationDraft()");
            return service.getWorkflowServices5().startOrGetDictationDraft(allWorkflowItemIds,
                    pacsStoresLinkingInformation);
        }
        DebugUtilities
                .printTrace("Server does not support Long Term Parking, running old-style startDictation()");

        startDictationWorkflowServices1(service.getWorkflowServices(), allWorkflowItemIds, wasReserved);
        return null;
    }

    /**
     * Synchronous version of startDictation(), without retries.
     */
    public boolean startSynchronousDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (getLockState() != LockState.UNSTARTED) {
            throw new IllegalStateException("Can't startDictation, this DictationLockManager is already in: "
                    + getLockState());
        }

        // The transition happens before the call so that a ServiceException can move DICTATING to
        // PERMANENT_ERROR. This blocks the event thread for the whole server call. Only
        // ServiceException is turned into PERMANENT_ERROR.
        doStateTransition(getLockState(), LockState.DICTATING);
        WorklistDraft resDraft = null;
        try {
            mWasReserved = isReserved();
            resDraft = acquireDictationLock(mService, mUniversalItemId, mPacsStoresLinkingInformation, mWasReserved);
            DebugUtilities.printTrace("Dictation lock successfully acquired on the server for order: "
                    + mUniversalItemId);
            mCurrentTask = mLockExtender.start();
            mLocked = true;
            return true;
        } catch (ServiceException ex) {
            handleException(ex);
            return false;
        } finally {
            // The listener gets ioFinished in every outcome, including an exception that escapes
            // this method.
            if (resDraft == null) {
                fireIoFinished();
            } else {
                fireIoFinished(resDraft);
            }
        }
    }

    /**
     * Cancels the dictation on the server when the current state is DICTATING. The call to the server is not
     * retried. In UNSTARTED or PERMANENT_ERROR state nothing is sent to the server.
     * <p>
     * Example: we want to set a patient on hold or release a patient and cancel the dictation for him.
     *
     * @throws IllegalStateException if the current state can't be moved to CANCELLED.
     */
    public void cancelDictation() throws IllegalStateException {
        EventQueueUtilities.ensureEventDispatcherThread();
        final LockState originalState = getLockState();

        // Cancelling first stops a pending start call or the lock extension, even in states where
        // nothing is sent to the server.
        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        }

        if (originalState == LockState.UNSTARTED) {
            return;
        }

        if (originalState == LockState.PERMANENT_ERROR) {
            return;
        }

        // Here CANCEL_PENDING moves to CANCELLED and CANCELLED is a no-op. DONE and
        // LONG_TERM_PARKED make doStateTransition throw.
        if (originalState != LockState.DICTATING) {
            doStateTransition(getLockState(), LockState.CANCELLED);
            return;
        }

        // CANCEL_PENDING is set before queuing. The cancel runs on the serializing executor after
        // any earlier start or extension call. onFinally moves to CANCELLED whether the server
        // call succeeded or failed; failures are only logged.
        doStateTransition(getLockState(), LockState.CANCEL_PENDING);
        CallableUtilities.executeAsync(createCancelDictationCallable(), mSerializingExecutor).logException()
                .onFinally(this::transitionToCancelled).setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Stops a pending start call without sending anything to the server, so no lock is released
     * there. An order whose lock has already been obtained cannot be left this way.
     *
     * @throws WorkflowLockingException if this manager already holds the lock.
     */
    void cancelNoUnlock() throws WorkflowLockingException {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        }
        if (mLocked) {
            throw new WorkflowLockingException("The dictation lock is held and must be released on cancel",
                    "dictate-locked", null);
        }
    }

    /**
     * The method can potentially take up to CANCEL_WAIT_TIMEOUT_SECONDS seconds to execute. It blocks waiting for the
     * pending cancel call to be executed.
     *
     * @return true if the pending cancel call was executed (or the state is PERMANENT_ERROR) and false if the timeout
     *         was reached.
     * @throws IllegalStateException if called from the event dispatching thread or in the wrong state (i.e. other than
     *             CANCEL_PENDING, CANCELLED or PERMANENT_ERROR)
     * @see #cancelDictation()
     */
    boolean waitForCancelled() throws InterruptedException, InvocationTargetException {
        // The latch is counted down through the event thread invoker, so waiting on the event
        // thread would block the countdown until the timeout.
        if (SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Cannot be executed from the EDT !");
        }
        final LockState currentLockState = getLockState();
        final LockState originalState = currentLockState;

        if (originalState == LockState.PERMANENT_ERROR) {
            return true;
        }

        if (originalState != LockState.CANCELLED && originalState != LockState.CANCEL_PENDING) {
            throw new IllegalStateException("cancelDictation() was not called. Current state is " + originalState);
        }

        // Waiting for the state to transition to cancelled is not enough. It doesn't guarantee that
        // the async callback will execute. We want to ensure that this method does not return until the
        // async callback is finished.

        // We do this by putting a noop on the network queue and waiting for the noop to
        // execute.

        CountDownLatch latch = new CountDownLatch(1);
        // The serializing executor runs this no-op only after the cancel call queued before it.
        // The no-op's onFinally is then delivered on the event thread.
        CallableUtilities.executeAsync(() -> null, mSerializingExecutor).logException().onFinally(latch::countDown)
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);

        // Returns false after 10 seconds without cancelling anything; the queued cancel may still
        // finish later.
        return latch.await(CANCEL_WAIT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Marks the dictation as DONE and stops the current task.
     *
     * @throws IllegalStateException if this DictationLockManager can't move to DONE state or there is no current
     *             task.
     */
    public void doneDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The transition is checked first, so a state other than DICTATING throws before the task
        // check. If the task is null, the state is already DONE when the exception is thrown.
        doStateTransition(getLockState(), LockState.DONE);

        if (mCurrentTask == null) {
            throw new IllegalStateException(
                    "Current task was null when marking dication as DONE in DictationLockManager. It should not be null. Make sure that it is the intended behavior.");
        }
        mCurrentTask.cancel();
    }

    boolean getWasReserved() {
        return mWasReserved;
    }

    private Callable<Void> createCancelDictationCallable() {
        return new Callable<Void>() {
            @Override
            public Void call() throws ServiceException {
                // Without a session id the cancel can't be performed, so it is skipped.
                if (mSessionIdTracker.getSessionId() == null) {
                    DebugUtilities.printTrace("DictationLockManager: dictation not cancelled because the sessionId is null. "
                            + mUniversalItemId);
                    return null;
                }
                ImmutableList<WorkflowItemId> allWorkflowItemIds =
                        WorklistOrderUtils.extractAllWorkflowItemIdsAsList(mUniversalItemId);
                cancelDictations(mService, allWorkflowItemIds);
                return null;
            }
        };
    }

    /**
     * WorkflowServices5 cancels all items in one call. The WorkflowServices1 path handles each
     * item separately and only logs failures, so it never throws.
     */
    final void cancelDictations(final WorklistDataService service, final ImmutableList<WorkflowItemId> wItemIds)
            throws ServiceException {
        if (isWorkflowServices5Supported(mService)) {
            DebugUtilities.printTrace("Found modern service running cancelDictations for items: " + wItemIds);
            mService.getWorkflowServices5().cancelDictations(wItemIds, mPacsStoresLinkingInformation);
        } else {
            cancelDictationsWorkflowServices1(mService.getWorkflowServices(), wItemIds, mWasReserved);
        }
    }

    /**
     * Should be executed on the event thread.
     */
    private void transitionToCancelled() {
        // Cleared before the transition so a listener notified of CANCELLED already sees hasLock()
        // false.
        mLocked = false;
        doStateTransition(getLockState(), LockState.CANCELLED);
    }

    /*
     * Put all transitions of internal state in this method, so that they can be easily tracked.
     */
    private void doStateTransition(final LockState currentState, final LockState newState) throws IllegalStateException {
        // A same-state call is a no-op and does not notify the listener.
        if (currentState.equals(newState)) {
            return;
        }

        if (!ALLOWED_STATE_TRANSITIONS.contains(CollectionUtilities.finalList(currentState, newState))) {
            throw new IllegalStateException("Cannot transition between these two states: " + currentState + " and "
                    + newState);
        }

        // The state is set before the listener is told, so getLockState() inside the callback
        // returns the new state. The listener runs on the calling thread.
        mLockState = newState;

        if (mListener != null) {
            mListener.stateChanged(newState);
        }
    }

    /**
     * Notify the listener that the I/O finished with the given draft.
     */
    final void fireIoFinished(final WorklistDraft draft) {
        if (mListener != null) {
            mListener.ioFinished(draft);
        }
    }

    /**
     * Notify the listener that the I/O finished without a draft.
     */
    final void fireIoFinished() {
        if (mListener != null) {
            mListener.ioFinished();
        }
    }

    /**
     * A failed extension moves the manager to PERMANENT_ERROR and clears mLocked.
     */
    private CallAdapter<Object> buildExtendLockCallListener() {
        return new CallAdapter<Object>() {
            @Override
            public void handleSuccess(final Object result) {
                DebugUtilities.printTrace("Extended dictation lock successfully for order: " + mUniversalItemId);
            }

            @Override
            public void handleException(final Exception exception) {
                DictationLockManager.this.handleException(exception);
            }
        };
    }

    private Callable<Object> createLockExtensionCallable() {
        return new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                ImmutableList<WorkflowItemId> allWorkflowItemIds =
                        WorklistOrderUtils.extractAllWorkflowItemIdsAsList(mUniversalItemId);
                // WorkflowServices5 extends all items in one call. On WorkflowServices1, the first
                // failing item stops the rest.
                if (isWorkflowServices5Supported(mService)) {
                    mService.getWorkflowServices5().extendDictations(allWorkflowItemIds,
                            mPacsStoresLinkingInformation);
                } else {
                    for (final WorkflowItemId wItemId : allWorkflowItemIds) {
                        mService.getWorkflowServices().extendDictation(wItemId);
                    }
                }

                return null;
            }
        };
    }

    /**
     * Records the error and moves this DictationLockManager into PERMANENT_ERROR state.
     */
    final void handleException(final Exception e) {
        // The exception is recorded before the transition, so it is kept even if the transition
        // throws. In that case mLocked stays unchanged.
        DebugUtilities.printWarning("Error while getting lock for " + mUniversalItemId + ". Cause:" + e.toString());
        mLastException = e;
        doStateTransition(getLockState(), LockState.PERMANENT_ERROR);
        mLocked = false;
    }

    /**
     * Is the order reserved?
     *
     * @return true if the order is reserved, else false
     */
    final boolean isReserved() {
        // Servers with WorkflowServices5 are never queried for reservation.
        if (isWorkflowServices5Supported(mService)) {
            return false;// Workflow5-specific code: we consider this order NOT reserved
        }
        return checkIsReserved();
    }

    private boolean checkIsReserved() {
        /**
         * If this order's status is "dictate-reserved" and locked by is either NULL or my username.
         */
        DebugUtilities.printTrace("Checking to see if order: " + mUniversalItemId.toString() + "is reserved");
        // One accession number per workflow item id.
        final List accessionNumbers =
                CollectionUtilities.collect(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(mUniversalItemId),
                        com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_ACCESSION_FROM_WII);

        final ImmutableList<WorklistOrder> orders =
                WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(mService.getWorklistService(),
                        accessionNumbers);

        // No matching orders means not reserved.
        if (orders.isEmpty()) {
            return false;
        }

        final String username = mService.getUser().getUsername();
        // One reserved order is enough to treat the whole item as reserved.
        for (final WorklistOrder worklistOrder : orders) {
            if (isOrderReservedByMe(username, worklistOrder)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isOrderReservedByMe(final String username, final WorklistOrder worklistOrder) {
        /**
         * If this order's status is "dictate-reserved" and locked by is either NULL or my username.
         */

        if (WorklistOrderUtils.isLockedByOther(worklistOrder, username)) {
            return false;
        }

        String lowestState = OrderStatusUtilities.computeLowestState(worklistOrder);
        // A blank or missing lowest state counts as not reserved.
        if (StringCheck.isStringBlank(lowestState)) {
            return false;
        }
        return lowestState.equals("dictate-reserved") && username.equals(username);
    }

    /**
     * Notify the server that the client has resumed the draft. Failing calls are retried up to MAX_ATTEMPTS times.
     */
    public void resumeDraft() {
        // Only valid with WorkflowServices5. The event thread is not enforced, and failures can
        // block the caller for up to 3 x 1500 ms.
        if (!isWorkflowServices5Supported(mService)) {
            throw new IllegalStateException("MMR external application told us it finished loading draft for item: "
                    + mUniversalItemId
                    + ". This makes no sense because the server does not support Long Term Parking");
        }
        DebugUtilities.printTrace("Marking draft for " + mUniversalItemId + " as resumed.");
        ServiceException lastOccurredException = null;
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            try {
                ImmutableList<WorkflowItemId> allWorkflowItemIds =
                        WorklistOrderUtils.extractAllWorkflowItemIdsAsList(mUniversalItemId);
                mService.getWorkflowServices5().resumeDictationDrafts(allWorkflowItemIds, mPacsStoresLinkingInformation);
                // we can return on success
                return;
            } catch (ServiceException ex) {
                lastOccurredException = ex;
                try {
                    Thread.sleep(getRetryTimeMS());
                } catch (InterruptedException interruptedEx) {
                    // restore the interrupt flag and stop retrying
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        // Reached only after every attempt failed. This throws unless the state is DICTATING.
        // mLastException is not set here, so getLastError() does not report this failure.
        doStateTransition(getLockState(), LockState.PERMANENT_ERROR);
        DebugUtilities.printException("Failed to resume a draft: " + mUniversalItemId, lastOccurredException);
    }

    /**
     * Marks the dictation as LONG_TERM_PARKED and stops the current task.
     */
    public void transitionToLongTermParked() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Same order as doneDictation: only DICTATING may move here, and the state changes before
        // the task check.
        doStateTransition(getLockState(), LockState.LONG_TERM_PARKED);

        if (mCurrentTask == null) {
            throw new IllegalStateException(
                    "Current task was null when marking dication as LONG TERM PARKED in DictationLockManager. It should not be null. Make sure that it is the intended behavior.");
        }
        mCurrentTask.cancel();
    }

    private static void startDictationWorkflowServices1(final WorkflowServices1 workflowServices,
            final ImmutableList<WorkflowItemId> allWorkflowItemIds, final boolean wasReserved)
            throws ServiceException {
        // Holds only the items already started, so a failure rolls back those and not the one that
        // failed. Rollback errors are logged and the original exception is rethrown.
        List<WorkflowItemId> started = Lists.newArrayList();
        for (WorkflowItemId wItemId : allWorkflowItemIds) {
            try {
                workflowServices.startDictation(wItemId);
                started.add(wItemId);
            } catch (ServiceException startDictationFailedException) {
                DebugUtilities.printException("Failed to start dictation for " + wItemId
                        + " rolling back start dictation for " + started, startDictationFailedException);
                cancelDictationsWorkflowServices1(workflowServices, ImmutableList.copyOf(started), wasReserved);
                throw startDictationFailedException;
            }
        }
    }

    private static void cancelDictationsWorkflowServices1(final WorkflowServices1 workflowServices,
            final ImmutableList<WorkflowItemId> allWorkflowItemIds, final boolean wasReserved) {
        for (WorkflowItemId wItemId : allWorkflowItemIds) {
            // Items reserved before dictation are put back to reserved rather than cancelled.
            if (wasReserved) {
                DebugUtilities.printTrace("Running reserveForDictation for item: " + wItemId);
                try {
                    workflowServices.reserveForDictation(wItemId);
                } catch (ServiceException ex) {
                    DebugUtilities.printException("Failed to return item " + wItemId + " to a reserved state", ex);
                }
            } else {
                DebugUtilities.printTrace("Running cancelDictation for item: " + wItemId);
                try {
                    workflowServices.cancelDictation(wItemId);
                } catch (ServiceException ex) {
                    DebugUtilities.printException("Failed to cancel dictation for " + wItemId, ex);
                }
            }
        }
    }

    static boolean isWorkflowServices5Supported(final WorklistDataService service) {
        return service.getWorkflowServices5() != null;
    }

    /**
     * The delay in millis between retrying web service calls.
     */
    protected long getRetryTimeMS() {
        return RETRY_TIME_MS;
    }

    public static enum LockState {
        /**
         * Just been created. If DictationLockManager receives a cancelDictation call when its in this state, doesn't
         * send the cancelDictation message to the server. Starting dictation causes the model to enter the DICTATING
         * state.
         */
        UNSTARTED,
        /**
         * Dictation has been successfully started on the server. Dictation is in progress. Lock is being automatically
         * refreshed.
         */
        DICTATING,
        /**
         * A call has been sent to the server to cancel dictation for this order. We're not sure yet whether the call
         * will succeed.
         */
        CANCEL_PENDING,
        /**
         * A call to the server has failed. mLastException may contain what went wrong
         */
        PERMANENT_ERROR,
        /**
         * Dictation successfully finished.
         */
        DONE,
        /**
         * Dictation successfully cancelled.
         */
        CANCELLED,
        /**
         * Dictation has been long term parked.
         */
        LONG_TERM_PARKED;
    }
}
