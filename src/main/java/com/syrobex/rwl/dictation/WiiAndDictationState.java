/*
 * Pairs a DictationState with the full id set it was added under. This lets
 * DictationStateCacheVersion1, after removing one id, check whether any sibling ids of that set
 * are still cached.
 */
package com.syrobex.rwl.dictation;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;

class WiiAndDictationState {

    final ImmutableSet<WorkflowItemId>mSetOfWii;

    final DictationState mDictationState;

    final DictationStateCacheVersion1 cache;

    public WiiAndDictationState(DictationStateCacheVersion1 cache, ImmutableSet setOfWii, DictationState dictationState) {
        super();
        this.cache = cache;
        mSetOfWii = setOfWii;
        mDictationState = dictationState;
    }
}
