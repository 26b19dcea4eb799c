/*
 * Tracks the dictation work on one worklist item and routes each state change either to a
 * dictation lock controller or to an addendum controller. Both controllers are built lazily
 * through the injected factories. The dictation one is built when dictation starts or a
 * non-addendum transfer resumes, and the addendum one when an addendum starts or resumes. Once an
 * addendum controller exists, every routed call goes to it. Most transitions first check that an
 * addendum and a started dictation do not coexist. Lock errors from the dictation controller are
 * passed to the handler given to setWorklistLockingErrorHandler, at most once per handler.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

public class DefaultDictationState implements DictationState
{
    final UniversalWorkflowItemId mUniversalItemId;
    private final DictationLockManagerFactory mDictationLockManagerFactory;
    private final AddendumControllerFactory mAddendumControllerFactory;
    private final LocalOrderStateTracker mLocalStateTracker;
    /**
     * Absent until ensureDictationLockControllerExists builds it; no method here sets it back to
     * absent.
     */
    private Optional<DictationLockController> mDictationLockController = Optional.absent();
    /**
     * Null means no addendum; nothing here clears it once created, so isAddendumStarted stays true
     * for the life of this object.
     */
    private AddendumController mAddendumController;
    /**
     * Package visible and set to null by the error listener after its first report, so a second
     * lock error is dropped unless a new handler is set.
     */
    WorklistLockingErrorHandler mWorklistLockingErrorHandler;
    private final boolean mPacsStoresLinkingInformation;

    DefaultDictationState(UniversalWorkflowItemId universalItemId, LocalOrderStateTracker localStateTracker,
        DefaultDictationState.DictationLockManagerFactory dictationLockManagerFactory,
        DefaultDictationState.AddendumControllerFactory addendumControllerFactory, boolean pacsStoresLinkingInformation)
    {
        mUniversalItemId = universalItemId;
        mLocalStateTracker = localStateTracker;
        mDictationLockManagerFactory = dictationLockManagerFactory;
        mAddendumControllerFactory = addendumControllerFactory;
        mPacsStoresLinkingInformation = pacsStoresLinkingInformation;
    }

    @Override
    public void setWorklistLockingErrorHandler(WorklistLockingErrorHandler errorHandler)
    {
        mWorklistLockingErrorHandler = errorHandler;
    }

    @Override
    public Optional<DictationLockController> getDictationLockController()
    {
        return mDictationLockController;
    }

    @Override
    public void finishLoadingDraft()
    {
        // Without an addendum, the dictation controller must already exist: calling get on an
        // absent Guava Optional throws IllegalStateException.
        if (isAddendumStarted()) {
            mAddendumController.finishedLoadingDraft();
        } else {
            mDictationLockController.get().resumedDraft();
        }
    }

    @Override
    public boolean isAddendumStarted()
    {
        return mAddendumController != null;
    }

    @Override
    public void startAddendum()
    {
        // Only a started dictation blocks an addendum; a dictation controller that was built but
        // not started does not.
        throwIfDictationStarted();
        // If the controller already exists, for example from resumeTransferring, nothing is
        // created and startAddendum is not sent again.
        if (mAddendumController == null) {
            mAddendumController = mAddendumControllerFactory.create(mUniversalItemId, mPacsStoresLinkingInformation);
            mAddendumController.startAddendum();
        }
    }

    @Override
    public void startAsynchronousAddendumRequest(DictationLockController.DictationIoFinishListener listener)
    {
        throwIfDictationStarted();
        // The listener is only handed over when this call creates the controller; otherwise it is
        // never used or notified.
        if (mAddendumController == null) {
            mAddendumController = mAddendumControllerFactory.create(mUniversalItemId, mPacsStoresLinkingInformation);
            mAddendumController.startAsynchronousAddendumRequest(listener);
        }
    }

    @Override
    public void transitionToDone()
    {
        // Unlike cancel and the transfer transitions, having neither controller is treated as an
        // error here rather than ignored.
        checkForOnlyOneController();
        if (isAddendumStarted()) {
            mAddendumController.transitionToDone();
        } else {
            if (mDictationLockController.isPresent()) {
                mDictationLockController.get().transitionToDone();
            } else {
                throw new IllegalStateException("At this point we should have a dictation or an addendum controller .");
            }
        }
    }

    @Override
    public void cancel()
    {
        checkForOnlyOneController();
        if (isAddendumStarted()) {
            mAddendumController.cancel();
        } else {
            if (mDictationLockController.isPresent()) {
                mDictationLockController.get().cancel();
            }
        }
    }

    @Override
    public void resumeTransferring(boolean isAddendum, boolean isDraft)
    {
        if (isAddendum) {
            // Creates the addendum controller without calling startAddendum on it, so the transfer
            // transition below has a target without starting a new addendum.
            if (mAddendumController == null) {
                mAddendumController =
                        mAddendumControllerFactory.create(mUniversalItemId, mPacsStoresLinkingInformation);
            }
        } else {
            ensureDictationLockControllerExists();
        }

        // For example resumeTransferring(true, true) creates the addendum controller if needed and
        // ends in its transitionToTransferringDraft.
        if (isDraft) {
            resumeTransferringDraft();
        } else {
            resumeTransferring();
        }
    }

    private void throwIfAddendumStarted() throws IllegalStateException
    {
        if (isAddendumStarted()) {
            throw new IllegalStateException("Addendum is already started.");
        }
    }

    private void throwIfDictationStarted() throws IllegalStateException
    {
        if (isDictationStarted()) {
            throw new IllegalStateException("Dictation is already started.");
        }
    }

    /**
     * Same routing as transitionToTransferring, used once the right controller has been ensured.
     */
    private void resumeTransferring()
    {
        checkForOnlyOneController();
        if (isAddendumStarted()) {
            mAddendumController.transitionToTransferring();
        } else {
            if (mDictationLockController.isPresent()) {
                mDictationLockController.get().transitionToTransferring();
            }
        }
    }

    private void resumeTransferringDraft()
    {
        checkForOnlyOneController();
        if (isAddendumStarted()) {
            mAddendumController.transitionToTransferringDraft();
        } else {
            if (mDictationLockController.isPresent()) {
                mDictationLockController.get().transitionToTransferringDraft();
            }
        }
    }

    @Override
    public void setParked(boolean parked)
    {
        checkForOnlyOneController();
        if (isAddendumStarted()) {
            mAddendumController.setParked(parked);
        } else {
            if (mDictationLockController.isPresent()) {
                mDictationLockController.get().setParked(parked);
            }
        }
    }

    @Override
    public void transitionToTransferring()
    {
        checkForOnlyOneController();
        if (isAddendumStarted()) {
            mAddendumController.transitionToTransferring();
        } else {
            if (mDictationLockController.isPresent()) {
                mDictationLockController.get().transitionToTransferring();
            }
        }
    }

    @Override
    public void transitionToTransferringDraft()
    {
        checkForOnlyOneController();
        if (isAddendumStarted()) {
            mAddendumController.transitionToTransferringDraft();
        } else {
            if (mDictationLockController.isPresent()) {
                mDictationLockController.get().transitionToTransferringDraft();
            }
        }
    }

    @Override
    public void transitionToLongTermParked()
    {
        checkForOnlyOneController();
        if (isAddendumStarted()) {
            mAddendumController.transitionToLongTermParked();
        } else {
            if (mDictationLockController.isPresent()) {
                mDictationLockController.get().transitionToLongTermParked();
            }
        }
    }

    /**
     * Each call makes a fresh lock manager and controller; the listener it receives reads and
     * clears this object's handler field.
     */
    private DictationLockController buildNewDictationController()
    {
        DictationLockManager lockManager = mDictationLockManagerFactory.create(mUniversalItemId,
            mPacsStoresLinkingInformation);
        return new DefaultDictationLockController(mLocalStateTracker, lockManager, createDictationControllerErrorListener());
    }

    private DictationControllerErrorListener createDictationControllerErrorListener()
    {
        return new DictationControllerErrorListener()
        {
            @Override
            public void lockIsAlreadyTaken(String errorType, String errorDetail, boolean orderDeleted)
            {

                // Null after a previous report or before any handler was set; the error is then
                // silently dropped.
                if (mWorklistLockingErrorHandler == null) {
                    return;
                }

                DictationSystemUtilities.invokeLockErrorHandler(errorType, errorDetail, orderDeleted,
                    mUniversalItemId, mWorklistLockingErrorHandler);

                // Clearing the handler limits reporting to the first lock error per handler.
                mWorklistLockingErrorHandler = null;
            }

            @Override
            public void unknownError(String errorDetail, boolean orderDeleted)
            {
                if (mWorklistLockingErrorHandler == null) {
                    return;
                }

                mWorklistLockingErrorHandler.unknownLockingError(errorDetail, mUniversalItemId, orderDeleted);
                
                mWorklistLockingErrorHandler = null;
            }
        };
    }

    @Override
    public void startDictation()
    {
        throwIfAddendumStarted();
        ensureDictationLockControllerExists();
        // The isDictating guard makes repeated calls start the dictation only once.
        if (!mDictationLockController.get().isDictating()) {
            mDictationLockController.get().startDictation();
        }
    }

    @Override
    public DictationLockStatus startSynchronousDictation()
    {
        throwIfAddendumStarted();
        ensureDictationLockControllerExists();
        // When a dictation is already running, a newly constructed DictationLockStatus is returned
        // instead of one from the controller.
        DictationLockStatus lockStatus = new DictationLockStatus();
        if (!mDictationLockController.get().isDictating()) {
            lockStatus = mDictationLockController.get().startSynchronousDictation();
        }
        return lockStatus;
    }

    @Override
    public void ensureDictationLockControllerExists()
    {
        // Idempotent: an existing controller is reused, so its state survives repeated calls.
        if (!mDictationLockController.isPresent()) {
            mDictationLockController = Optional.of(buildNewDictationController());
        }

    }

    private void checkForOnlyOneController() throws IllegalStateException
    {
        // Only a started dictation counts, so an addendum plus a built but unstarted dictation
        // controller passes this check.
        if (isAddendumStarted() && isDictationStarted()) {
            throw new IllegalStateException(
                "We should not have an addendum and a dictation controller for " + mUniversalItemId);
        }
    }

    private boolean isDictationStarted()
    {
        return mDictationLockController.isPresent() && mDictationLockController.get().isStarted();
    }

    /**
     * Creates the lock manager used by a new dictation controller.
     */
    public interface DictationLockManagerFactory
    {
        DictationLockManager create(UniversalWorkflowItemId universalItemId, boolean pacsStoresLinkingInformation);
    }

    /**
     * Creates the controller used when an addendum is started.
     */
    public interface AddendumControllerFactory
    {
        AddendumController create(UniversalWorkflowItemId universalItemId, boolean pacsStoresLinkingInformation);
    }
}
