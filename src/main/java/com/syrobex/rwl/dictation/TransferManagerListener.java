/*
 * Turns transfer progress callbacks, each naming a list of WorkflowItemIds, into DictationState
 * transitions. Start callbacks only trace. Completed callbacks remove the cached state and mark it
 * done, or park it long-term for drafts. A fatal error removes the state and cancels it, while a
 * plain error only reports. ensureDictationStateExists builds and caches a DefaultDictationState
 * when the cache holds none for the ids. Every lookup goes through the single cache chosen in the
 * constructor.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DefaultDictationState.AddendumControllerFactory;
import com.syrobex.rwl.dictation.DefaultDictationState.DictationLockManagerFactory;
import com.syrobex.rwl.dictation.transfermanager.TransferListener;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.util.List;

class TransferManagerListener implements TransferListener {

    private final LocalOrderStateTracker mLocalOrderStateTracker;
    private final WorklistErrorList mErrorList;
    private final DictationStateCache mDictationStateCache;
    private final DictationLockManagerFactory mDictationLockManagerFactory;
    private final AddendumControllerFactory mAddendumControllerFactory;

    public TransferManagerListener(LocalOrderStateTracker localOrderStateTracker,
                            DictationLockManagerFactory dictationLockManagerFactory,
                            AddendumControllerFactory addendumControllerFactory,
                            WorklistErrorList errorList,
                            boolean usingVersion5) {
        mLocalOrderStateTracker = localOrderStateTracker;
        mDictationLockManagerFactory = dictationLockManagerFactory;
        mAddendumControllerFactory = addendumControllerFactory;
        mErrorList = errorList;

        // Version5 keys a state by its whole id set, so lookups must pass exactly the set it was
        // added with. Version1 keys the state by each id, and its get and remove throw
        // IllegalArgumentException for any set whose size is not one.
        if (usingVersion5) {
            mDictationStateCache = new DictationStateCacheVersion5();
        } else {
            mDictationStateCache = new DictationStateCacheVersion1();
        }
    }

    @Override
    public void conversionStarted(List<WorkflowItemId> itemIds) {
        DebugUtilities.printTrace("Conversion started for " + itemIds);
    }

    @Override
    public void audioUploadStarted(List<WorkflowItemId> itemIds) {
        DebugUtilities.printTrace("Uploading audio for " + itemIds);
    }

    @Override
    public void reportUploadStarted(List<WorkflowItemId> itemIds) {
        DebugUtilities.printTrace("Sending report for " + itemIds);
    }

    @Override
    public void saveDraftSaveStarted(List<WorkflowItemId> itemIds) {
        DebugUtilities.printTrace("Saving draft for " + itemIds);
    }

    @Override
    public void audioUploadCompleted(List<WorkflowItemId> itemIds) {
        transitionToDone(itemIds, UploadType.AUDIO);
    }

    @Override
    public void reportUploadCompleted(List<WorkflowItemId> itemIds) {
        transitionToDone(itemIds, UploadType.REPORT);
    }

    @Override
    public void saveDraftSaveCompleted(List<WorkflowItemId> itemIds) {
        transitionToDone(itemIds, UploadType.DRAFT);
    }

    @Override
    public void dictationArchiveDataUploadStarted(List<WorkflowItemId> itemIds) {
        DebugUtilities.printTrace("Uploading " + UploadType.DICTATION_ARCHIVE_DATA.toString() + " for " + itemIds);
    }

    @Override
    public void dictationArchiveDataUploadCompleted(List<WorkflowItemId> itemIds) {
        transitionToDone(itemIds, UploadType.DICTATION_ARCHIVE_DATA);
    }

    @Override
    public void error(List<WorkflowItemId> itemIds, String errorMessage) {
        // A non-fatal error is added silently and leaves the cached state in place.
        displayError(errorMessage, true);
    }

    @Override
    public void fatalError(List<WorkflowItemId> itemIds, String errorMessage) {
        displayError(errorMessage, false);

        // Because the state is removed here, a later completion for the same ids finds nothing and
        // only traces. With Version1, a state comes back, and is cancelled, only when this removal
        // leaves none of its ids in the cache.
        DictationState dictationState = mDictationStateCache.removeDictationState(ImmutableSet.copyOf(itemIds));
        if (dictationState != null) {
            dictationState.cancel();
        }
    }

    public void addDictationState(UniversalWorkflowItemId universalItemId, DictationState dictationState) {

        // All ids of the universal item are stored as one set. For example, an item made of ids A
        // and B is added under {A, B}. Version5 then finds it only with {A, B}, while Version1
        // finds it with {A} or with {B}.
        ImmutableSet<WorkflowItemId> workflowItemIds = ImmutableSet.copyOf(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(universalItemId));
        mDictationStateCache.addDictationState(workflowItemIds, dictationState);
    }

    /**
     * Removing the state means a repeated completion for the same ids finds nothing to transition.
     * A draft save parks the state long-term instead of finishing it. When no state is returned,
     * only the trace line is printed.
     */
    private void transitionToDone(List<WorkflowItemId> itemIds, UploadType type) {

        DictationState dictationState = mDictationStateCache.removeDictationState(ImmutableSet.copyOf(itemIds));
        if (dictationState != null) {
            switch (type) {
                case AUDIO:
                case REPORT:
                case DICTATION_ARCHIVE_DATA:
                    dictationState.transitionToDone();
                    break;
                case DRAFT:
                    dictationState.transitionToLongTermParked();
                    break;
                default:
                    // The four current constants never reach this line. It throws only for a
                    // constant that has no case above.
                    throw new IllegalArgumentException("Unknown upload type: " + type);
            }
        }
        DebugUtilities.printTrace(type + " upload successful for " + itemIds);
    }

    /**
     * Creates a state only when the cache has none for these ids, and must be called on the event
     * dispatch thread.
     */
    @Override
    public void ensureDictationStateExists(List<WorkflowItemId> workflowItemIds,
                                           boolean showErrorInFloatingPanel,
                                           boolean autorelease,
                                           boolean isIrix) {
        EventQueueUtilities.ensureEventDispatcherThread();

        ImmutableSet<WorkflowItemId> wiis = ImmutableSet.copyOf(workflowItemIds);
        DictationState dictationState = mDictationStateCache.getDictationState(wiis);
        if (dictationState != null) {
            // If this succeeds then there is a dictationState in the dictationState cache and there is nothing left to
            // do. Return.
            return;
        }

        // The universal id is rebuilt from the raw ids. addDictationState below expands it back
        // into the id set it is cached under.
        UniversalWorkflowItemId universalItemId = WorklistOrderUtils.createUniversalItemIdFromScratch(workflowItemIds);

        dictationState = new DefaultDictationState(universalItemId,
                                                   mLocalOrderStateTracker,
                                                   mDictationLockManagerFactory,
                                                   mAddendumControllerFactory,
                                                   autorelease);
        // Transferring resumes before the new state is put in the cache.
        dictationState.resumeTransferring(showErrorInFloatingPanel, isIrix);
        addDictationState(universalItemId, dictationState);
    }

    private void displayError(String errorMessage, boolean isSilent) {
        DebugUtilities.printError(errorMessage);
        // With no error list, the message is only logged.
        if (mErrorList != null) {
            // Non-fatal errors take the silent path, and fatal ones go through add.
            if (isSilent) {
                mErrorList.addSilently(errorMessage);
            } else {
                mErrorList.add(errorMessage);
            }
        }
    }

    /**
     * What a finished upload carried.
     */
    private enum UploadType {
        AUDIO("audio"),
        REPORT("report"),
        DRAFT("draft"),
        DICTATION_ARCHIVE_DATA("dictation archive data");

        /**
         * This lowercase label is what toString returns for trace messages, so
         * DICTATION_ARCHIVE_DATA prints as "dictation archive data".
         */
        private final String mLabel;

        UploadType(String label) {
            mLabel = label;
        }

        @Override
        public String toString() {
            return mLabel;
        }
    }
}
