/*
 * Describes a dictation held by a third-party system as the list of workflow item ids it covers.
 * Callers can test a full match, a partial overlap or membership against other ids or dictations.
 * NULL_DICTATION stands in for "no dictation" so callers can avoid null: its list is empty and
 * each of its tests returns false.
 */
package com.syrobex.rwl.integration;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.util.Collection;

public interface ThirdPartyDictation {
    ImmutableList<WorkflowItemId> getItemIds();

    boolean isMatching(UniversalWorkflowItemId itemId);

    boolean isPartiallyMatching(UniversalWorkflowItemId itemId);

    boolean isPartiallyMatching(ThirdPartyDictation dictation);

    boolean isPartiallyMatching(Collection<WorkflowItemId> itemIds);

    boolean contains(WorkflowItemId itemId);

    boolean containsAll(Collection<WorkflowItemId> itemIds);

    /**
     * Unlike a real dictation, this one returns false from containsAll even for an empty
     * collection.
     */
    ThirdPartyDictation NULL_DICTATION = new ThirdPartyDictation() {
        @Override
        public boolean isMatching(UniversalWorkflowItemId itemId) {
            return false;
        }

        @Override
        public boolean isPartiallyMatching(UniversalWorkflowItemId itemId) {
            return false;
        }

        @Override
        public boolean isPartiallyMatching(ThirdPartyDictation dictation) {
            return false;
        }

        @Override
        public boolean isPartiallyMatching(Collection<WorkflowItemId> itemIds) {
            return false;
        }

        @Override
        public boolean contains(WorkflowItemId itemId) {
            return false;
        }

        @Override
        public boolean containsAll(Collection<WorkflowItemId> itemIds) {
            return false;
        }

        @Override
        public ImmutableList<WorkflowItemId> getItemIds() {
            return ImmutableList.of();
        }
    };
}
