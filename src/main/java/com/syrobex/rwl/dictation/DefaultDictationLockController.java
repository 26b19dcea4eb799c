/*
 * Ties an order's dictation lock, held by a DictationLockManager, to the local state of every
 * workflow item linked to that order, and reports lock failures to an error listener and finished
 * lock I/O to an io-finished listener. Dictation is started once, either synchronously or not, and
 * the linked items' local states are checked before the manager is asked for the lock. The
 * listener installed in the constructor maps each lock state change onto the local state and turns
 * a permanent error into a lock-taken or unknown-error report. Transitions to transferring, done,
 * parked and long-term parked go ahead only while the lock manager reports DICTATING.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dictation.DictationLockManager.LockState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.util.Set;

import javax.swing.SwingUtilities;

public class DefaultDictationLockController implements DictationLockController {

    /**
     * Local states in which a transfer, a draft transfer or a pending cancel is acting on the
     * order; starting dictation in any of them is refused with a message rather than an exception.
     */
    private static final ImmutableSet<LocalState> STATES_NOT_OWNED_BY_ME = ImmutableSet.of(
        LocalState.TRANSFERRING, LocalState.TRANSFERRING_DRAFT, LocalState.CANCEL_PENDING);

    /**
     * Message for refusing dictation while any linked item is TRANSFERRING or TRANSFERRING_DRAFT.
     */
    static final String ORDER_IS_BEING_TRANSFERRED = DictationLocalization
            .getString("DefaultDictationLockController.OrderIsBeingTransferred.Message");
    /**
     * Message for refusing dictation while any linked item is CANCEL_PENDING, made of two
     * localized parts joined together.
     */
    static final String ORDER_IS_BEING_SYNCHRONIZED = DictationLocalization
            .getString("DefaultDictationLockController.OrderIsBeingSynchronized1.Message")
            + DictationLocalization.getString("DefaultDictationLockController.OrderIsBeingSynchronized2.Message");

    private final LocalOrderStateTracker mStateTracker;
    /**
     * Its lock state drives the local state through the listener set in the constructor.
     */
    final DictationLockManager mLockManager;
    private final DictationControllerErrorListener mDictationErrorListener;

    /**
     * Set at most once, on the EDT; while it is null, io-finished events are dropped.
     */
    private DictationIoFinishListener mIoFinishedListener;
    /**
     * Guards the start methods: startSynchronousDictation throws once it is set, while
     * startDictation just returns.
     */
    private boolean mInitialized;
    /**
     * Filled by the lock listener when lock I/O finishes with a draft; getDraft hands it out only
     * once isIoFinished holds.
     */
    WorklistDraft mDraft = null;

    /**
     * Set together with mErrorFired whenever a lock-taken or unknown error is reported.
     */
    private LastError mLastError;
    /**
     * Becomes true when an error is reported while the lock is not cancelled; nothing in this
     * class resets it, and it feeds hasLockingAttemptFailed and isIoFinished.
     */
    private boolean mErrorFired;

    public DefaultDictationLockController(LocalOrderStateTracker stateTracker, DictationLockManager lockManager,
        DictationControllerErrorListener dictationErrorListener)
    {
        mStateTracker = stateTracker;
        mLockManager = lockManager;
        mDictationErrorListener = dictationErrorListener;

        // Installing the listener here means local-state updates begin with the manager's first
        // state change; fireLocalStateIsTemporaryErrorOnEdt later swaps it for a silent one.
        mLockManager.setListener(createDictationLockListener());
    }

    @Override
    public boolean isStarted() {
        // Any lock state other than UNSTARTED counts as started, including the cancelled and error
        // states.
        return LockState.UNSTARTED != mLockManager.getLockState();
    }

    @Override
    public void setIoFinishedListener(DictationIoFinishListener ioFinishedListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Throws on a second call even if the same listener is passed again.
        if (mIoFinishedListener != null) {
            throw new IllegalStateException("We should not set an io finished listener twice for the dictation lock"
                    + " controller");
        }
        mIoFinishedListener = ioFinishedListener;
    }

    @Override
    public boolean isDictating() {
        return mLockManager.getLockState() == LockState.DICTATING;
    }

    @Override
    public boolean hasLockingAttemptFailed() {
        return mErrorFired;
    }

    @Override
    public boolean isLocked() {
        return mLockManager.hasLock();
    }

    @Override
    public DictationLockStatus startSynchronousDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mInitialized) {
            throw new IllegalStateException("startSynchronousDictation() or startDictation() has already been invoked.");
        }
        // Set before the local-state check, so a refused start cannot be retried on this
        // controller.
        mInitialized = true;

        // A refusal here carries the transfer or synchronization message; already-dictated states
        // throw inside the check instead.
        DictationLockStatus stateBasedStatus = checkForUnusualLocalStates();
        if (!stateBasedStatus.isSuccess()) {
            return stateBasedStatus;
        }

        if (mLockManager.startSynchronousDictation()) {
            return new DictationLockStatus();
        } else {
            Exception lastError = mLockManager.getLastError();
            // A WorkflowLockingException means the lock is held elsewhere, so the status gets the
            // owner name and lock state; any other error, null included, gets a generic localized
            // message.
            if (lastError instanceof WorkflowLockingException) {
                String[] lockOwnerAndState = extractLockOwnerAndState((WorkflowLockingException)lastError);
                return new DictationLockStatus(lockOwnerAndState[0], lockOwnerAndState[1]);
            } else {
                return new DictationLockStatus(computeErrorMessageFromException(lastError));
            }
        }
    }

    /**
     * Scans every linked item of the order, so a single item in a blocking state decides for the
     * whole order.
     */
    private DictationLockStatus checkForUnusualLocalStates() {
        LocalState.checkExpectedStates(13);
        if (matchesAtLeastOneState(createContainsPredicate(STATES_NOT_OWNED_BY_ME), mStateTracker,
            getUniversalWorkflowItemId()))
        {
            // we don't move into the dictation state in this method - leave local state as-is **but** forward error
            // handling strategy to the presentation tier
            String errorMessage = computeErrorMessage();
            DebugUtilities.printError("Illegal LocalState detected. We tried to state a dictation when the local state "
                    + "was: " + getLocalState() + ".");
            // Queues both the error report and the cancellation on the EDT instead of acting
            // inline.
            fireLocalStateIsTemporaryErrorOnEdt(errorMessage);
            return new DictationLockStatus(errorMessage);
        }
        // This runs only after the not-owned check passes, so an order with one transferring item
        // and one dictated item gets the message, not the exception.
        if (matchesAtLeastOneState(createPostDictationPredicate(), mStateTracker, getUniversalWorkflowItemId())) {
            throw new IllegalStateException("Tried to open an order for dictation when the local state was: " +
                    getLocalState());
        }
        // The no-argument status is the success case, the same one startSynchronousDictation
        // returns when the lock is obtained.
        return new DictationLockStatus();
    }

    @Override
    public void startDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Repeat calls are ignored silently, unlike in startSynchronousDictation.
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        if (!checkForUnusualLocalStates().isSuccess()) {
            return;
        }
        // The outcome arrives through the lock listener callbacks rather than through a return
        // value.
        mLockManager.startDictation();
    }

    /**
     * Silences the lock listener and defers the error handling to the EDT.
     */
    private void fireLocalStateIsTemporaryErrorOnEdt(final String errorMessage) {
        // A no-op listener, so that state changes caused by the cancellation below neither rewrite
        // the local state nor fire io-finished.
        mLockManager.setListener(new DictationLockListener() {
            @Override
            public void ioFinished(WorklistDraft draft) {}

            @Override
            public void ioFinished() {}

            @Override
            public void stateChanged(LockState newState) {}
        });
        // Both runnables are queued in order on the EDT, so the error is reported before
        // cancelNoUnlock is called.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireUnknownError(errorMessage);
            }
        });

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    mLockManager.cancelNoUnlock();
                } catch (WorkflowLockingException ex) {
                    DebugUtilities.printWarning("Workflow service attempted to cancel dictation in working list when "
                            + "order was locked.");
                }
            }
        });
    }

    private String computeErrorMessage() {
        // CANCEL_PENDING on any linked item wins; otherwise one of the transferring states caused
        // the refusal.
        return isLocalStateCancelPending() ? ORDER_IS_BEING_SYNCHRONIZED : ORDER_IS_BEING_TRANSFERRED;
    }

    /**
     * Plain membership test against the given set, usable by other callers with a different set of
     * states.
     */
    public static Predicate<LocalState> createContainsPredicate(final Set<LocalState> notOwnedByMe) {
        return new Predicate<LocalState>() {
            @Override
            public boolean apply(LocalState input) {
                return notOwnedByMe.contains(input);
            }
        };
    }

    private static Predicate<LocalState> createPostDictationPredicate() {
        return new Predicate<LocalState>() {
            @Override
            public boolean apply(LocalState input) {
                return LocalStateTrackerUtilities.isAlreadyDictated(input);
            }
        };
    }

    /**
     * Returns true on the first linked id whose local state satisfies the predicate, and false
     * when the id list is empty.
     */
    public static boolean matchesAtLeastOneState(Predicate<LocalState> predicate, LocalOrderStateTracker stateTracker,
        UniversalWorkflowItemId universalItemId)
    {
        ImmutableList<WorkflowItemId> ids = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(universalItemId);
        for (WorkflowItemId id : ids) {
            if (predicate.apply(stateTracker.getLocalState(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same scan as matchesAtLeastOneState, with an equality test against CANCEL_PENDING.
     */
    private boolean isLocalStateCancelPending() {
        for (WorkflowItemId itemId : WorklistOrderUtils.extractAllWorkflowItemIdsAsList(getUniversalWorkflowItemId())) {
            if (LocalState.CANCEL_PENDING == mStateTracker.getLocalState(itemId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void transitionToTransferring() {
        EventQueueUtilities.ensureEventDispatcherThread();
        transitionToTransferring(LocalState.TRANSFERRING);
    }

    @Override
    public void transitionToTransferringDraft() {
        EventQueueUtilities.ensureEventDispatcherThread();
        transitionToTransferring(LocalState.TRANSFERRING_DRAFT);
    }

    private void transitionToTransferring(LocalState transferringDraft) {
        // The status of this lazy start is ignored, and the DICTATING check below decides whether
        // to go on; the start can still throw if an item is already dictated.
        if (!mInitialized) {
            startSynchronousDictation();
        }
        // Only the two public wrappers call this, each with one of the two accepted values.
        if (transferringDraft != LocalState.TRANSFERRING && transferringDraft != LocalState.TRANSFERRING_DRAFT) {
            throw new IllegalArgumentException("Invalid transferring state: " + transferringDraft);
        }

        // A wrong lock state is logged and ignored, not thrown.
        if (mLockManager.getLockState() != LockState.DICTATING) {
            printErrorAboutIncorrectState();
            return;
        }

        // Only the local state changes here; the lock manager is not told.
        setLocalState(transferringDraft);
    }

    @Override
    public void cancel() {
        mLockManager.cancelDictation();
    }

    @Override
    public void transitionToDone() {
        if (mLockManager.getLockState() != LockState.DICTATING) {
            printErrorAboutIncorrectState();
            return;
        }

        // The local state moves to DONE later, through the listener, when the manager reports
        // DONE.
        mLockManager.doneDictation();
    }

    @Override
    public LastError getLastError() {
        return mLastError;
    }

    @Override
    public void setParked(boolean parked) {
        // Silently ignored unless the lock is DICTATING.
        if (!isDictating()) {
            return;
        }
        LocalState localState = getLocalState();
        // getLocalState throws first if the linked items disagree.
        if (localState != LocalState.DICTATING && localState != LocalState.PARKED) {
            throw new IllegalStateException("It's not possible that a dictation " + getUniversalWorkflowItemId() + " " +
                "should be marked as parked when it's in: " + localState);
        }
        // Toggles every linked item between PARKED and DICTATING, leaving the lock manager as it
        // is.
        setLocalState(parked ? LocalState.PARKED : LocalState.DICTATING);
    }

    @Override
    public void transitionToLongTermParked() {
        if (!isDictating()) {
            return;
        }
        LocalState localState = getLocalState();
        if (localState != LocalState.DICTATING && localState != LocalState.PARKED &&
            localState != LocalState.LONG_TERM_PARKED && localState != LocalState.TRANSFERRING_DRAFT)
        {
            throw new IllegalStateException("It's not possible that a dictation should be marked as long term parked " +
                "when it's in: " + localState);
        }
        // The local state becomes LONG_TERM_PARKED through the listener once the manager reports
        // that state.
        mLockManager.transitionToLongTermParked();
    }

    @Override
    public WorklistDraft getDraft() {
        // Even after I/O finishes, the draft may still be null if the finishing callback carried
        // none.
        if (!isIoFinished(this)) {
            throw new IllegalStateException("Can't try to get the draft if io has not finished.");
        }
        return mDraft;
    }

    @Override
    public void resumedDraft() {
        mLockManager.resumeDraft();
    }

    private UniversalWorkflowItemId getUniversalWorkflowItemId() {
        return mLockManager.getWorkflowItemId();
    }

    /**
     * Returns a two-element array holding the owner and the lock state: a blank owner becomes "no
     * owner", an unknown state becomes "dictate-locked", and the owner is trimmed, so " user1 "
     * with state "X" gives ["user1", "dictate-locked"] plus a warning.
     */
    public static String[] extractLockOwnerAndState(WorkflowLockingException ex) {
        String workflowItem = ex.getLockOwnerName();
        String originalLockState = ex.getLockState();
        if (!lockOwnerIsSet(workflowItem)) {
            workflowItem = "no owner";
        }
        // Also warns when the server itself sends the literal "no owner".
        if (StringCheck.stringsEqual("no owner", workflowItem)) {
            DebugUtilities.printWarning("Invalid lock owner name: " + workflowItem);
        }
        if (!isValidLockType(originalLockState)) {
            DebugUtilities.printWarning("Unknown lock state: " + originalLockState);
            originalLockState = "dictate-locked";
        }
        return new String[]{workflowItem.trim(), originalLockState};
    }

    private static boolean lockOwnerIsSet(String ownerName) {
        return !StringCheck.isStringBlank(ownerName);
    }

    private DictationLockListener createDictationLockListener() {
        return new DictationLockListener() {
            @Override
            public void stateChanged(LockState newState) {
                // The order's local state follows the lock, as the addendum controller's does;
                // a permanent error is also reported.
                if (newState == LockState.DICTATING || newState == LockState.CANCEL_PENDING) {
                    setLocalState(newState == LockState.DICTATING ? LocalState.DICTATING : LocalState.CANCEL_PENDING);
                } else if (newState == LockState.CANCELLED || newState == LockState.PERMANENT_ERROR) {
                    // A null local state clears every linked item; lock states not handled here,
                    // such as UNSTARTED, leave the local state untouched.
                    setLocalState(null);
                } else if (newState == LockState.DONE || newState == LockState.LONG_TERM_PARKED) {
                    setLocalState(newState == LockState.DONE ? LocalState.DONE : LocalState.LONG_TERM_PARKED);
                }
                if (newState == LockState.PERMANENT_ERROR) {
                    // Runs after the local state is cleared, so error listeners see the order
                    // released locally.
                    DefaultDictationLockController.this.handlePermanentError();
                }
            }

            @Override
            public void ioFinished(WorklistDraft draft) {
                // Stored before firing, so an io-finished listener that calls getDraft already
                // sees the new draft.
                mDraft = draft;
                fireLockIoIsFinished(draft);
            }

            @Override
            public void ioFinished() {
                fireLockIoIsFinished();
            }
        };
    }

    final void handlePermanentError() {
        // Mirrors the failure branch of startSynchronousDictation, but reports through the error
        // listener instead of returning a status.
        Exception exception = mLockManager.getLastError();
        if (exception instanceof WorkflowLockingException) {
            String[] lockOwnerAndState = extractLockOwnerAndState((WorkflowLockingException) exception);
            fireLockIsAlreadyTaken(lockOwnerAndState[0], lockOwnerAndState[1]);
        } else {
            fireUnknownError(computeErrorMessageFromException(exception));
        }
    }

    private static String computeErrorMessageFromException(Exception exception) {
        // A ServiceException gives the three-part connection message and anything else the
        // two-part generic message; both cases log the exception.
        if (exception instanceof ServiceException) {
            DebugUtilities.printException("Problem connecting to the PACS to grab the dictation lock.", exception);
            return DictationLocalization.getString("DefaultDictationLockController.CannotGrabDicationLock1.Message")
                    + DictationLocalization.getString("DefaultDictationLockController.CannotGrabDicationLock2.Message")
                    + DictationLocalization.getString("DefaultDictationLockController.CannotGrabDicationLock3.Message");
        } else {
            DebugUtilities.printException("Unexpected exception stopped the user from grabbing the dictation lock.",
                exception);
            return DictationLocalization.getString("DefaultDictationLockController.UnableToDictateOrder1.Message")
                    + DictationLocalization.getString("DefaultDictationLockController.UnableToDictateOrder2.Message");
        }
    }

    /**
     * Checks a lock state identifier against the known ones.
     *
     * @param originalLockState A lock state identifier from the server
     * @return true if the lock state is recognized as a lock state
     */
    private static boolean isValidLockType(String originalLockState) {
        // Exact, case-sensitive matches; null matches none and returns false.
        if ("dictate-reserved".equals(originalLockState)) {
            return true;
        } else if ("dictate-locked".equals(originalLockState)) {
            return true;
        } else if ("dictate-parked".equals(originalLockState)) {
            return true;
        } else if ("FailedLockFinalReportAvailable".equals(originalLockState)) {
            return true;
        } else if ("FailedLockPreliminaryReportAvailable".equals(originalLockState)) {
            return true;
        } else {
            return "FailedLockOrderCancelled".equals(originalLockState);
        }
    }

    public static boolean isIoFinished(DictationLockController dictationLockController) {
        // XOR: I/O counts as finished when exactly one of locked or failed holds, so a lock still
        // held after an error reads as unfinished, just like neither.
        return dictationLockController.isLocked() ^ dictationLockController.hasLockingAttemptFailed();
    }

    private void fireLockIsAlreadyTaken(String workflowItem, String originalLockState) {
        // After cancellation, errors are dropped without setting mErrorFired or mLastError.
        if (mLockManager.getLockState() == LockState.CANCELLED) {
            return;
        }
        mErrorFired = true;
        mLastError = new LastError(workflowItem, originalLockState);
        // Passes whether the lock is still held so the listener can react to it.
        mDictationErrorListener.lockIsAlreadyTaken(workflowItem, originalLockState, isLocked());
    }

    final void fireUnknownError(String errorMessage) {
        if (mLockManager.getLockState() == LockState.CANCELLED) {
            return;
        }
        mErrorFired = true;
        mLastError = new LastError(errorMessage);
        mDictationErrorListener.unknownError(errorMessage, isLocked());
    }

    final void fireLockIoIsFinished(WorklistDraft draft) {
        if (!shouldFireIoFinished()) {
            return;
        }
        mIoFinishedListener.ioFinished(draft);
    }

    final void fireLockIoIsFinished() {
        if (!shouldFireIoFinished()) {
            return;
        }
        mIoFinishedListener.ioFinished();
    }

    private boolean shouldFireIoFinished() {
        // Suppressed once the lock is cancelled or cancel pending, or when no listener has been
        // set.
        return mLockManager.getLockState() != LockState.CANCELLED &&
                mLockManager.getLockState() != LockState.CANCEL_PENDING &&
                mIoFinishedListener != null;
    }

    private LocalState getLocalState() {
        ImmutableList<WorkflowItemId> linkedItems = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(
                getUniversalWorkflowItemId());
        Set<LocalState> localStates = Sets.newHashSet();
        for (WorkflowItemId itemId : linkedItems) {
            localStates.add(mStateTracker.getLocalState(itemId));
        }
        // The linked items must agree: DICTATING plus PARKED gives a set of size 2 and throws, and
        // an empty id list gives size 0 and throws too.
        if (localStates.size() != 1) {
            throw new IllegalStateException("Found different local states for the linked items: " + linkedItems);
        }
        // Reads the first linked item again; the check above guarantees every item holds the same
        // value.
        return mStateTracker.getLocalState(linkedItems.get(0));
    }

    final void setLocalState(LocalState localState) {
        ImmutableList<WorkflowItemId> linkedItems = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(
                getUniversalWorkflowItemId());
        for (WorkflowItemId itemId : linkedItems) {
            // Writes the same value, null included, to each linked item.
            mStateTracker.setLocalState(itemId, localState);
        }
    }

    private void printErrorAboutIncorrectState() {
        DebugUtilities.printError("Expected DictationLockManager's LockState: " + LockState.DICTATING + " but was "
                + "state: " + mLockManager.getLockState());
    }
}
