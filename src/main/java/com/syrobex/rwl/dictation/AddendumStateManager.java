/*
 * Drives an addendum on a group of linked orders through a small state machine, asking the
 * worklist server to start, resume or cancel addendum drafts when the service exposes
 * getWorkflowServices5. Public entry points mostly run on the event dispatch thread and change
 * state through doStateTransition, which checks each step against ALLOWED_STATE_TRANSITIONS and
 * notifies the listener. The start and cancel server calls are queued as callables on the
 * serializing executor, with listeners that report the outcome back. If that executor runs them in
 * order, as the constructor's warning requires, a cancel request reaches the server after the
 * start request before it. startAddendum or startAddendumSynchronous must be called first, because
 * UNSTARTED can only move to ADDENDING.
 */
package com.syrobex.rwl.dictation;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import TimeUtilities.StopWatch;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class AddendumStateManager {

    public enum AddendumState {
        UNSTARTED, ADDENDING, CANCEL_PENDING, DONE, PERMANENT_ERROR, LONG_TERM_PARKED, CANCELLED
    }

    /**
     * With 3 attempts and a 1500 ms pause after each failure, three ServiceExceptions in a row
     * cost about 4.5 s of sleeping before the last one is thrown.
     */
    private static final int MAX_ATTEMPTS = 3;
    private static final int RETRY_TIME_MS = 1500;
    /**
     * Each inner list is an allowed (from, to) pair, and doStateTransition matches the requested
     * move against these pairs as two-element lists. CANCELLED can only be reached from
     * CANCEL_PENDING.
     */
    private static final List<List<AddendumState>> ALLOWED_STATE_TRANSITIONS = CollectionUtilities
            .finalList(CollectionUtilities.finalList(AddendumState.UNSTARTED, AddendumState.ADDENDING),
                    CollectionUtilities.finalList(AddendumState.ADDENDING, AddendumState.CANCEL_PENDING),
                    CollectionUtilities.finalList(AddendumState.ADDENDING, AddendumState.DONE),
                    CollectionUtilities.finalList(AddendumState.ADDENDING, AddendumState.PERMANENT_ERROR),
                    CollectionUtilities.finalList(AddendumState.ADDENDING, AddendumState.LONG_TERM_PARKED),
                    CollectionUtilities.finalList(AddendumState.CANCEL_PENDING, AddendumState.CANCELLED));

    private final UniversalWorkflowItemId mUniversalWorkflowItemId;
    /**
     * All workflow item ids taken from the universal id; each server call sends a copy of them.
     */
    final LinkedOrders<WorkflowItemId> mAllWorkflowItemIds;

    private final Executor mSerializingExecutor;
    final WorklistDataService mService;
    /**
     * True only when the service returns a non-null getWorkflowServices5. When it is false, no
     * server request is made for starting, resuming or cancelling drafts.
     */
    final boolean mCanLongTermPark;
    final boolean mPacsStoresLinkingInformation;

    private AddendumStateListener mListener;
    private AddendumState mAddendumState = AddendumState.UNSTARTED;
    /**
     * The pending start task, cancelled by cancelAddendum, doneAddendum and
     * transitionToLongTermParked. It stays null until startAddendum runs.
     */
    private TaskController<WorklistDraft> mCurrentTask;

    public AddendumStateManager(WorklistDataService service, Executor serializingExecutor,
            UniversalWorkflowItemId universalWorkflowItemId, boolean pacsStoresLinkingInformation) {
        mService = service;
        mUniversalWorkflowItemId = universalWorkflowItemId;
        mAllWorkflowItemIds = new LinkedOrders<WorkflowItemId>(
                WorklistOrderUtils.extractAllWorkflowItemIdsAsList(universalWorkflowItemId));
        mSerializingExecutor = serializingExecutor;
        if (!(mSerializingExecutor instanceof BoundedExecutor)) {
            DebugUtilities
                    .printWarning("AddendumStateManager.mSerializingExecutor is not a BoundedExecutor. Executor must **serialize** the execution of its runnables.");
        }
        this.mCanLongTermPark = isWorkflowServices5Supported(mService);
        this.mPacsStoresLinkingInformation = pacsStoresLinkingInformation;
    }

    public void startAddendum() {
        // The state moves to ADDENDING before the task is queued, so a cancel issued right away
        // sees ADDENDING and goes through CANCEL_PENDING.
        doStateTransition(getAddendumState(), AddendumState.ADDENDING);
        mCurrentTask = CallableUtilities.execute(
                createStartAddendumCallable(mService, mAllWorkflowItemIds, mPacsStoresLinkingInformation, mCanLongTermPark,
                        getRetryTimeMs()),
                createStartAddendumCallListener(mAllWorkflowItemIds), Invoker.EVENT_THREAD_INVOKER, mSerializingExecutor);
    }

    /**
     * Does the same as startAddendum on the calling thread. It stores no task and never fires
     * ioFinished, so a listener only gets stateChanged.
     */
    public void startAddendumSynchronous() {
        doStateTransition(getAddendumState(), AddendumState.ADDENDING);
        // Both catch branches lead to the same handling: any failure moves the state to
        // PERMANENT_ERROR.
        try {
            signalStartAddendum(mService, mAllWorkflowItemIds, mPacsStoresLinkingInformation, mCanLongTermPark,
                    getRetryTimeMs());
            logSuccess(mAllWorkflowItemIds);
        } catch (ServiceException e) {
            handleException(e);
        } catch (Exception e) {
            handleException(e);
        }
    }

    public void setListener(AddendumStateListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mListener = listener;
    }

    /**
     * Tells the server that the draft data finished loading. A failure is only logged and leaves
     * the state unchanged.
     */
    public void finishedLoadingDraft() {
        if (!mCanLongTermPark) {
            return;
        }
        try {
            List<WorkflowItemId> workflowItemIds = Lists.newArrayList(mAllWorkflowItemIds.getAllOrders());
            DebugUtilities.printTrace("Requesting a draft resumed acknowledgment for addenda: " + mAllWorkflowItemIds);
            mService.getWorkflowServices5().resumeAddendumDrafts(workflowItemIds, mPacsStoresLinkingInformation);
        } catch (ServiceException e) {
            DebugUtilities.printException(
                    "Failed to inform the server that we finished loading draft data for order: " + mUniversalWorkflowItemId,
                    e);
        }
    }

    public void cancelAddendum() {
        EventQueueUtilities.ensureEventDispatcherThread();

        // The state is read before the task is cancelled, so the choice below depends on where the
        // addendum was when cancel was asked for.
        final AddendumState curState = getAddendumState();
        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        }

        // Nothing was started on the server, or the start already failed, so there is nothing to
        // cancel.
        if (curState == AddendumState.PERMANENT_ERROR || curState == AddendumState.UNSTARTED) {
            return;
        } else if (curState != AddendumState.ADDENDING) {
            doStateTransition(getAddendumState(), AddendumState.CANCELLED);
            return;
        }

        // While ADDENDING, the state waits in CANCEL_PENDING until the queued cancel call finishes
        // and its listener sets CANCELLED.
        doStateTransition(getAddendumState(), AddendumState.CANCEL_PENDING);
        CallableUtilities.execute(
                createCancelAddendumRunnable(), createCancelAddendumListener(), Invoker.EVENT_THREAD_INVOKER,
                mSerializingExecutor);
    }

    public void doneAddendum() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The transition comes first: if the current state cannot move to DONE, this throws and
        // the running task is not cancelled.
        doStateTransition(getAddendumState(), AddendumState.DONE);

        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        }
    }

    public void transitionToLongTermParked() {
        EventQueueUtilities.ensureEventDispatcherThread();

        // The state has already changed to LONG_TERM_PARKED when the null-task check below throws.
        doStateTransition(getAddendumState(), AddendumState.LONG_TERM_PARKED);
        if (mCurrentTask != null) {
            mCurrentTask.cancel();
        } else {
            throw new IllegalStateException(
                    "Current task was null when marking addendum as LONG TERM PARKED in AddendumStateManager. It should not be null. Make sure that it is the intended behavior.");
        }
    }

    public final AddendumState getAddendumState() {
        return mAddendumState;
    }

    private CallAdapter<WorklistDraft> createStartAddendumCallListener(final LinkedOrders<WorkflowItemId> orders) {
        return new CallAdapter<WorklistDraft>() {
            // Holds the draft from handleSuccess so that handleFinally can pick which ioFinished
            // overload to fire.
            private WorklistDraft mDraft;

            @Override
            public void handleSuccess(WorklistDraft draft) {
                this.mDraft = draft;
                logSuccess(orders);
            }

            @Override
            public void handleException(Exception e) {
                AddendumStateManager.this.handleException(e);
            }

            @Override
            public void handleFinally() {
                // The draft is null when the start failed or when signalStartAddendum returned
                // null because drafts are unsupported. In both cases the no-argument ioFinished
                // fires.
                if (mDraft == null) {
                    fireIoFinished();
                } else {
                    fireIoFinished(mDraft);
                }
            }

        };
    }

    static void logSuccess(LinkedOrders<WorkflowItemId> orders) {
        DebugUtilities.printTrace("Addendum successfully started on the server for order: " + orders);
    }

    //Creates the task that kicks off the startup sequence of addendum on the server
    private static Callable<WorklistDraft> createStartAddendumCallable(final WorklistDataService service,
            final LinkedOrders<WorkflowItemId> orders, final boolean pacsStoresLinkingInformation,
            final boolean canLongTermPark, final long retryTimeMs) {
        return new Callable<WorklistDraft>() {
            @Override
            public WorklistDraft call() throws Exception {
                return signalStartAddendum(service, orders, pacsStoresLinkingInformation, canLongTermPark, retryTimeMs);
            }
        };
    }

    /**
     * Returns the server's draft, or null without contacting the server when long-term parking is
     * unsupported.
     */
    static WorklistDraft signalStartAddendum(WorklistDataService service, LinkedOrders<WorkflowItemId> orders,
            boolean pacsStoresLinkingInformation, boolean canLongTermPark, long retryTimeMs)
            throws WorkflowLockingException, ServiceException, Exception {

        if (!canLongTermPark) {
            //The server does not support addendum drafts, so there is nothing to retrieve.
            return null;
        }

        ServiceException exception = null;

        int attempt = 0;
        // A WorkflowLockingException is rethrown at once, without retrying. Any exception other
        // than a ServiceException leaves the loop immediately. Every other ServiceException is
        // kept and retried after a sleep, including after the final attempt.
        while (attempt < MAX_ATTEMPTS) {
            try {
                return askServiceToStartAddendum(service, orders, pacsStoresLinkingInformation);
            } catch (WorkflowLockingException e) {
                throw e;
            } catch (ServiceException e) {
                exception = e;
            }

            Thread.sleep(retryTimeMs);
            attempt++;
        }

        // The loop can only end after at least one ServiceException has been caught, because
        // MAX_ATTEMPTS is positive.
        if (exception == null) {
            throw new IllegalStateException("\"exception\" should not be null at this point.");
        }
        throw exception;
    }

    /**
     * Subclasses can override this to change the pause between start attempts.
     */
    protected long getRetryTimeMs() {
        return RETRY_TIME_MS;
    }

    private static WorklistDraft askServiceToStartAddendum(WorklistDataService service,
            LinkedOrders<WorkflowItemId> orders, boolean pacsStoresLinkingInformation) throws ServiceException {
        final String message = "Starting the addendum (retrieving draft data if available): " + orders;
        DebugUtilities.printTrace(message);
        final StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        stopWatch.start();
        // Copies the linked orders into a plain list for the server call.
        final List<WorkflowItemId> workflowItemIds = Lists.newArrayList(orders.getAllOrders());
        final WorklistDraft draft = service.getWorkflowServices5().startOrGetAddendumDraft(workflowItemIds,
                pacsStoresLinkingInformation);
        DebugUtilities.printTrace(">> " + message + " took: " + stopWatch.getCumulativeTimeUiString());
        return draft;
    }

    /**
     * Only handleFinally is overridden, so the state becomes CANCELLED whatever the cancel call
     * returned or threw.
     */
    private CallListener<Object> createCancelAddendumListener() {
        return new CallAdapter<Object>() {
            @Override
            public void handleFinally() {
                doStateTransition(getAddendumState(), AddendumState.CANCELLED);
            }
        };
    }

    private Callable<Object> createCancelAddendumRunnable() {
        return new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Returns without a request when getWorkflowServices5 was null at construction.
                // The listener still moves the state to CANCELLED.
                if (!mCanLongTermPark) {
                    //This request will not be made to the server as the server cannot do anything anyway.
                    return null;
                }
                List<WorkflowItemId> workflowItemIds = Lists.newArrayList(mAllWorkflowItemIds.getAllOrders());
                DebugUtilities.printTrace("Requesting a cancel for addenda: " + workflowItemIds);
                mService.getWorkflowServices5().cancelAddenda(workflowItemIds, mPacsStoresLinkingInformation);
                return null;
            }
        };
    }

    /**
     * Does nothing when no listener has been set.
     */
    final void fireIoFinished(final WorklistDraft draft) {
        if (mListener != null) {
            mListener.ioFinished(draft);
        }
    }

    final void fireIoFinished() {
        if (mListener != null) {
            mListener.ioFinished();
        }
    }

    /**
     * Moving to the current state is a silent no-op that does not notify the listener. Any other
     * pair missing from ALLOWED_STATE_TRANSITIONS throws before the state changes.
     */
    final void doStateTransition(AddendumState oldState, AddendumState newState) throws IllegalStateException {
        if (oldState.equals(newState)) {
            return;
        }

        if (!AddendumStateManager.ALLOWED_STATE_TRANSITIONS.contains(
                CollectionUtilities.finalList(oldState, newState))) {
            throw new IllegalStateException("Cannot transition between these two states: " + oldState + " and " + newState);
        }

        mAddendumState = newState;
        if (mListener != null) {
            mListener.stateChanged(mAddendumState);
        }
    }

    /**
     * Serves both the asynchronous listener and startAddendumSynchronous. It can only succeed from
     * ADDENDING, because PERMANENT_ERROR is reachable from no other state.
     */
    final void handleException(Exception e) {
        DebugUtilities.printWarning(
                "Error while starting addendum for " + mAllWorkflowItemIds + ". Cause:" + e.toString());
        DebugUtilities.printException("Error!!!", e);
        doStateTransition(getAddendumState(), AddendumState.PERMANENT_ERROR);
    }

    private static boolean isWorkflowServices5Supported(WorklistDataService service) {
        return service.getWorkflowServices5() != null;
    }

}
