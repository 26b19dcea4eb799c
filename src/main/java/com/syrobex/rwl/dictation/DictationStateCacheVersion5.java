package com.syrobex.rwl.dictation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;
import java.util.Set;

/**
 * This version just stores the mapping from the set of WorkflowItemIds to the dictationState.
 */
@VisibleForTesting
class DictationStateCacheVersion5 implements DictationStateCache {

    /**
     * Keyed on set equality, so a lookup must use exactly the same ids; a subset or superset
     * misses.
     */
    private final Map<Set<WorkflowItemId>, DictationState> mDictationStatesCache = Maps.newHashMap();

    /**
     * Adds the dictation state to the cache. If a different one already exists for the set, this method will return
     * and do nothing.
     */
    @Override
    public void addDictationState(ImmutableSet<WorkflowItemId> workflowItemIds, DictationState dictationState) {
        // An equal set that already holds a different state keeps it. Re-adding the same state
        // only re-puts it.
        if (mDictationStatesCache.containsKey(workflowItemIds)
                && mDictationStatesCache.get(workflowItemIds) != dictationState) {
            DebugUtilities.printWarning("TransferManagerListener: detected a new dictation state for this collection "
                    + "of WorklistItemIds. Skipping dictation state because it already exists for "
                    + workflowItemIds);
            return;
        }

        mDictationStatesCache.put(workflowItemIds, dictationState);
    }

    @Override
    public DictationState removeDictationState(ImmutableSet<WorkflowItemId> workflowItemIds) {
        // No size limit on the set; returns null when the exact set is not cached.
        return mDictationStatesCache.remove(workflowItemIds);
    }

    @Override
    public DictationState getDictationState(ImmutableSet<WorkflowItemId> workflowItemIds) {
        return mDictationStatesCache.get(workflowItemIds);
    }
}
