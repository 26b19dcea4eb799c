/*
 * Holds the workflow item ids a resolver matched for each position of a comma-separated accession
 * string, and decides once, at construction, whether every matched position points to exactly one
 * id.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.util.List;

class WorkflowItemIdResolutionResult {

    private final Multimap<Integer, WorkflowItemId> mItemIds;
    private final boolean mFullyResolved;

    public WorkflowItemIdResolutionResult(Multimap<Integer, WorkflowItemId> anIds) {
        mItemIds = ImmutableMultimap.copyOf(anIds);
        mFullyResolved = determineFullyResolved(anIds);
    }

    private static boolean determineFullyResolved(Multimap<Integer, WorkflowItemId> anIds) {
        if(anIds.isEmpty()) {
            return false;
        }
        // True when the number of entries equals the number of distinct positions, so each
        // position holds exactly one id. For example {0:[a],1:[b]} is resolved but {0:[a,b]} is
        // not. Positions with no match are absent, so they do not count against this.
        return anIds.keySet().size() == anIds.size();
    }

    public boolean isFullyResolved() {
        return mFullyResolved;
    }

    public boolean isEmpty() {
        return mItemIds.isEmpty();
    }

    public List<WorkflowItemId> flattenResults() {
        // The LinkedHashSet drops ids that repeat across positions but keeps their first-seen
        // order.
        return ImmutableList.copyOf(Sets.newLinkedHashSet(mItemIds.values()));
    }

    @Override
    public String toString() {
        return "WorkflowItemIdResolutionResult{" + "mItemIds=" + mItemIds + '}';
    }
}
