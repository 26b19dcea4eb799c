/*
 * Drives an addendum for every workflow item id of one universal id, delegating the work to an
 * AddendumStateManager and mirroring its states into the shared LocalOrderStateTracker. State
 * changes arrive through a listener installed in the constructor, which writes the matching
 * LocalState to each item id. The mInitialized flag makes the manager start at most once, via
 * startAddendum, a transfer transition or startAsynchronousAddendumRequest. The last of these
 * throws if anything started earlier, and its listener receives the manager's IO-finished
 * callbacks. Every public method except finishedLoadingDraft first checks that it runs on the
 * event dispatch thread.
 */
package com.syrobex.rwl.dictation;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AddendumStateManager.AddendumState;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.concurrent.Executor;

public class DefaultAddendumController implements AddendumController {

    private final LocalOrderStateTracker mLocalStateTracker;
    private final ImmutableList<WorkflowItemId> mAllWorkflowItemIds;
    private final AddendumStateManager mAddendumStateManager;
    private final UniversalWorkflowItemId mUniversalWorkflowItemId;
    /**
     * Set only by startAsynchronousAddendumRequest; while null, the manager's IO-finished
     * callbacks are dropped.
     */
    DictationIoFinishListener mIoFinishListener;
    /**
     * Becomes true on the first start by any path and is never reset.
     */
    private boolean mInitialized;

    public DefaultAddendumController(
            UniversalWorkflowItemId universalWorkflowItemId,
            LocalOrderStateTracker localStateTracker,
            WorklistDataService service,
            Executor executor, boolean transferMustBeSync) {
        mLocalStateTracker = localStateTracker;
        this.mUniversalWorkflowItemId = universalWorkflowItemId;
        mAllWorkflowItemIds = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(mUniversalWorkflowItemId);
        mAddendumStateManager = new AddendumStateManager(service, executor, universalWorkflowItemId, transferMustBeSync);
        // Installed before any start so every state change the manager reports is mirrored into
        // the local state tracker.
        mAddendumStateManager.setListener(createAddendumStateListener());
    }

    @Override
    public void transitionToTransferring() {
        ensureEventDispatcherThread();
        transitionToTransferring(LocalState.ADDENDUM_TRANSFERRING);
    }

    @Override
    public void setParked(boolean parked) {
        ensureEventDispatcherThread();
        // Each item is checked and then updated in turn: ADDENDING, ADDENDUM_PARKED,
        // ADDENDUM_DONE, DONE or no state are allowed. A later item in any other state throws
        // after earlier items were already rewritten.
        for (WorkflowItemId workflowItemId : mAllWorkflowItemIds) {
            LocalState localState = mLocalStateTracker.getLocalState(workflowItemId);
            if (localState != LocalState.ADDENDING && localState != LocalState.ADDENDUM_PARKED
                    && localState != LocalState.ADDENDUM_DONE && localState != LocalState.DONE && localState != null) {
                throw new IllegalStateException("Detected an illegal state when trying to park addendum:" + workflowItemId
                                                + " LocalState was impossible: " + localState);
            }

            // true writes ADDENDUM_PARKED and false writes ADDENDING, including for items that
            // were DONE.
            mLocalStateTracker.setLocalState(workflowItemId, parked ? LocalState.ADDENDUM_PARKED
                                                                    : LocalState.ADDENDING);
        }

    }

    @Override
    public void transitionToDone() {
        ensureEventDispatcherThread();
        // Completing is only allowed from ADDENDING; in any other state a warning is logged and
        // nothing changes.
        if (mAddendumStateManager.getAddendumState() != AddendumState.ADDENDING) {
            warnAboutIncorrectState();
            return;
        }
        mAddendumStateManager.doneAddendum();
    }

    @Override
    public void cancel() {
        ensureEventDispatcherThread();
        mAddendumStateManager.cancelAddendum();
    }

    static {
        // Runs once when the class is loaded, before any controller can be created.
        LocalState.checkExpectedStates(13);
    }

    private static final ImmutableSet<LocalState> DISALLOWED_START_ADDENDUM_LOCAL_STATES = ImmutableSet.of(
            LocalState.ADDENDUM_TRANSFERRING,
            LocalState.ADDENDUM_TRANSFERRING_DRAFT,
            LocalState.CANCEL_PENDING,
            LocalState.DICTATING,
            LocalState.CANCEL_PENDING,
            LocalState.LONG_TERM_PARKED,
            LocalState.PARKED,
            LocalState.TRANSFERRING,
            LocalState.TRANSFERRING_DRAFT);

    @Override
    public void startAddendum() {
        ensureEventDispatcherThread();

        // The state check runs before the mInitialized guard, so even a repeated call throws if
        // any item has moved into a disallowed state.
        if (DefaultDictationLockController.matchesAtLeastOneState(
                DefaultDictationLockController.createContainsPredicate(DISALLOWED_START_ADDENDUM_LOCAL_STATES),
                mLocalStateTracker, mUniversalWorkflowItemId)) {
            // The message reports only the first item's state, which need not be the one that
            // matched.
            throw new IllegalStateException("Can not start an addendum - local state is: "
                                            + getLocalState());
        }

        // A second call returns quietly, unlike startAsynchronousAddendumRequest, which throws.
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        mAddendumStateManager.startAddendum();

    }

    private LocalState getLocalState() {
        // Reads the first item id only; with an empty id list iterator().next() throws
        // NoSuchElementException.
        return mLocalStateTracker.getLocalState(mAllWorkflowItemIds.iterator().next());
    }

    @Override
    public void startAsynchronousAddendumRequest(DictationIoFinishListener ioFinishListener) {
        ensureEventDispatcherThread();
        // Throws after any earlier start, including one made by startAddendum or a transfer
        // transition, so the listener must be supplied on the very first start.
        if (mInitialized) {
            throw new IllegalStateException("This object has already been started.");
        }
        mInitialized = true;
        mIoFinishListener = ioFinishListener;
        mAddendumStateManager.startAddendum();
    }

    private AddendumStateListener createAddendumStateListener() {
        return new AddendumStateListener() {

            @Override
            public void stateChanged(AddendumState addendumState) {
                ensureEventDispatcherThread();
                // CANCELLED and PERMANENT_ERROR both clear every item's local state to null;
                // manager states with no case leave the tracker unchanged.
                switch (addendumState) {
                    case ADDENDING:
                        setLocalState(LocalState.ADDENDING);
                        break;
                    case CANCEL_PENDING:
                        setLocalState(LocalState.CANCEL_PENDING);
                        break;
                    case CANCELLED:
                    case PERMANENT_ERROR:
                        setLocalState(null);
                        break;
                    case DONE:
                        setLocalState(LocalState.ADDENDUM_DONE);
                        break;
                    case LONG_TERM_PARKED:
                        setLocalState(LocalState.ADDENDUM_LONG_TERM_PARKED);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void ioFinished() {
                // Forwarded only when an asynchronous request registered a listener.
                if (mIoFinishListener != null) {
                    mIoFinishListener.ioFinished();
                }
            }

            @Override
            public void ioFinished(WorklistDraft worklistDraft) {
                if (mIoFinishListener != null) {
                    mIoFinishListener.ioFinished(worklistDraft);
                }
            }
        };
    }


    /**
     * Writes the same state, null included, to every workflow item id of the universal id.
     */
    final void setLocalState(LocalState localState) {
        for (WorkflowItemId workflowItemId : mAllWorkflowItemIds) {
            mLocalStateTracker.setLocalState(workflowItemId, localState);
        }
    }

    @Override
    public void finishedLoadingDraft() {
        // Delegates to the manager directly, without the event thread check the other operations
        // make.
        mAddendumStateManager.finishedLoadingDraft();
    }

    @Override
    public void transitionToLongTermParked() {
        ensureEventDispatcherThread();
        mAddendumStateManager.transitionToLongTermParked();
    }

    @Override
    public void transitionToTransferringDraft() {
        ensureEventDispatcherThread();
        transitionToTransferring(LocalState.ADDENDUM_TRANSFERRING_DRAFT);
    }

    private void transitionToTransferring(LocalState localState) {
        // The manager is started synchronously if nothing started it yet, and this happens before
        // the argument is checked; the two public callers pass only the two allowed values.
        startAddendumSynchronous();

        if (localState != LocalState.ADDENDUM_TRANSFERRING
            && localState != LocalState.ADDENDUM_TRANSFERRING_DRAFT) {
            throw new IllegalArgumentException("Invalid transferring state: " + localState);
        }
        setLocalState(localState);
    }

    private void startAddendumSynchronous() {
        // No-op once any start path has run.
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        mAddendumStateManager.startAddendumSynchronous();
    }

    private void warnAboutIncorrectState() {
        // Logs the expected ADDENDING state next to the manager's actual state.
        DebugUtilities.printWarning("Expected state: " + AddendumState.ADDENDING
                                    + " but was state: " + mAddendumStateManager.getAddendumState());

    }
}
