/*
 * Keeps one DictationState per set of WorkflowItemIds: add stores it, get looks it up, and remove
 * takes the entry out and may hand the state back.
 */
package com.syrobex.rwl.dictation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;

@VisibleForTesting
interface DictationStateCache {

    void addDictationState(ImmutableSet<WorkflowItemId> workflowItemIds, DictationState dictationState);

    DictationState removeDictationState(ImmutableSet<WorkflowItemId> workflowItemIds);

    DictationState getDictationState(ImmutableSet<WorkflowItemId> workflowItemIds);

}
