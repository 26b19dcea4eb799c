package com.syrobex.rwl.dictation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Iterator;
import java.util.Map;

/**
 * Hiding behind a map for sets of WorkflowItemIds, this class takes all the WorkflowItemIds from the supplied set
 * and uses each one as a key to populate the cache. A dictation state is only handed back on removal once none of
 * the WorkflowItemIds of the set it was added with remain in the cache.
 */
@VisibleForTesting
class DictationStateCacheVersion1 implements DictationStateCache{

    private static final String EXPECTED_SIZE_OF_ONE = "workflowItemIds must of of size 1.";

    private final Map<WorkflowItemId, WiiAndDictationState> mDictationStatesCache = Maps.newHashMap();

    /**
     * Adds the dictation state to the cache. WorkflowItemIds that already map to another dictation state are skipped.
     */
    @Override
    public void addDictationState(ImmutableSet<WorkflowItemId> workflowItemIds, DictationState dictationState) {
        WiiAndDictationState dictationStateAndSet = new WiiAndDictationState(this, workflowItemIds, dictationState);
        for (WorkflowItemId workflowItemId : workflowItemIds) {
            // An id already mapped to a different state keeps that state. Re-adding the same state
            // replaces the entry, so the id then points to the new set.
            if (mDictationStatesCache.containsKey(workflowItemId)
                    && mDictationStatesCache.get(workflowItemId).mDictationState != dictationState) {
                DebugUtilities.printWarning("TransferManagerListener: detected a new dictation state for this collection "
                        + "of WorkflowItemIds. Skipping dictation state because it already exists for " + workflowItemId
                        + " of set: " + workflowItemIds);
                continue;
            }
            mDictationStatesCache.put(workflowItemId, dictationStateAndSet);
        }
    }

    @Override
    public DictationState removeDictationState(ImmutableSet<WorkflowItemId> workflowItemIds) {
        // Only single-id sets are accepted; empty or larger sets throw IllegalArgumentException.
        Preconditions.checkArgument(workflowItemIds.size() == 1, EXPECTED_SIZE_OF_ONE);
        WiiAndDictationState dsas = mDictationStatesCache.remove(workflowItemIds.iterator().next());
        if (dsas == null) {
            return null;
        }
        // Returns the state only when this removal took out the last cached id of its set. For
        // example, after adding {A, B}, removing {A} returns null and then removing {B} returns
        // the state.
        return (!exists(dsas.mSetOfWii)) ? dsas.mDictationState : null;
    }

    /**
     * True if any id of the set is still a key, whichever state it maps to. An id skipped at add
     * time because another state held it therefore also holds back the return.
     */
    private boolean exists(ImmutableSet<WorkflowItemId> workflowItemIds) {
        for (WorkflowItemId workflowItemId : workflowItemIds) {
            if (mDictationStatesCache.containsKey(workflowItemId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public DictationState getDictationState(ImmutableSet<WorkflowItemId> workflowItemIds) {
        Preconditions.checkArgument(workflowItemIds.size() == 1, EXPECTED_SIZE_OF_ONE);

        final WorkflowItemId wii = workflowItemIds.iterator().next();
        Preconditions.checkNotNull(wii);

        WiiAndDictationState dictationStateAndSet = mDictationStatesCache.get(wii);
        return dictationStateAndSet == null ? null : dictationStateAndSet.mDictationState;
    }
}
