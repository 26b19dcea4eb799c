/*
 * Holds a fixed, non-empty list of workflow item ids and answers the ThirdPartyDictation tests
 * against it. The factories turn a null or empty list into NULL_DICTATION, so every instance has
 * at least one id. Matching ignores order, while equality requires the same order, so two
 * dictations can match without being equal. Every public test that accepts a universal id first
 * expands it to a list of workflow item ids.
 */
package com.syrobex.rwl.integration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ThirdPartyDictationImpl implements ThirdPartyDictation {
    private final ImmutableList<WorkflowItemId> mItemIds;

    /**
     * A null or empty list returns the shared NULL_DICTATION instead of an empty instance.
     */
    public static ThirdPartyDictation createThirdPartyDictation(List<WorkflowItemId> itemIds) {
        if (itemIds == null || itemIds.isEmpty()) {
            return NULL_DICTATION;
        }
        return new ThirdPartyDictationImpl(itemIds);
    }

    public static ThirdPartyDictation createThirdPartyDictation(UniversalWorkflowItemId itemId) {
        return createThirdPartyDictation(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId));
    }

    private ThirdPartyDictationImpl(List<WorkflowItemId> itemIds) {
        mItemIds = ImmutableList.copyOf(itemIds);
    }

    @Override
    public ImmutableList<WorkflowItemId> getItemIds() {
        return mItemIds;
    }

    @Override
    public boolean isMatching(UniversalWorkflowItemId itemId) {
        return isMatching(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId));
    }

    @Override
    public boolean isPartiallyMatching(UniversalWorkflowItemId itemId) {
        return isPartiallyMatching(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId));
    }

    @Override
    public boolean isPartiallyMatching(ThirdPartyDictation dictation) {
        return isPartiallyMatching(dictation.getItemIds());
    }

    /**
     * True when the two collections share at least one id; an empty argument therefore gives
     * false.
     */
    @Override
    public boolean isPartiallyMatching(Collection<WorkflowItemId> itemIds) {
        return CollectionUtils.containsAny(itemIds, mItemIds);
    }

    @Override
    public boolean contains(WorkflowItemId itemId) {
        return mItemIds.contains(itemId);
    }

    /**
     * An empty argument gives true here, the opposite of NULL_DICTATION.
     */
    @Override
    public boolean containsAll(Collection<WorkflowItemId> itemIds) {
        return mItemIds.containsAll(itemIds);
    }

    /**
     * Compares as multisets, so order is ignored but duplicate counts must agree: [A,B] matches
     * [B,A], but [A,A,B] does not match [A,B].
     */
    private boolean isMatching(List<WorkflowItemId> itemIds) {
        return CollectionUtils.isEqualCollection(itemIds, mItemIds);
    }

    private boolean isExactlyMatching(List<WorkflowItemId> itemIds) {
        return Lists.newArrayList(itemIds).equals(Lists.newArrayList(mItemIds));
    }

    @Override
    public String toString() {
        return "RadWhereDictationImpl [mItemIds=" + mItemIds + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mItemIds == null) ? 0 : mItemIds.hashCode());
        return result;
    }

    /**
     * Stricter than isMatching: [A,B] and [B,A] match but are not equal. This keeps equals
     * consistent with hashCode, which hashes the ordered list.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ThirdPartyDictationImpl other = (ThirdPartyDictationImpl) obj;
        return isExactlyMatching(other.getItemIds());
    }

    private static ImmutableList<WorkflowItemId> extractAllWorkflowItemIdsOrdered(LinkedOrders<OrderId> orders) {
        List<WorkflowItemId> toReturn = Lists.newArrayList();
        for (OrderId orderId : orders.getAllOrders()) {
            toReturn.add(new WorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId()));
        }
        return ImmutableList.copyOf(toReturn);
    }
}
