/*
 * Builds, once at construction, a lookup from each workflow item id to the whole group of ids it
 * is predefined to be linked with, and answers group queries from it. The constructor keeps the
 * given list of groups and derives the map through createPredefinedLinkMap, which turns each
 * group's order ids into workflow item ids via convert. Both fields are immutable after
 * construction. findPredefinedLinksForOrder falls back to a one-element set for an order in no
 * group, while getLinkedOrdersGroup returns null in that case.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Map;

public class PredefinedLinkedOrders
{
    private final ImmutableList<LinkedOrders<OrderId>> mListOfLinkedOrders;
    private final ImmutableMap<WorkflowItemId, ImmutableList<WorkflowItemId>> mPredefinedLinkMap;

    public PredefinedLinkedOrders(ImmutableList<LinkedOrders<OrderId>> listOfLinkedOrders)
    {
        mListOfLinkedOrders = listOfLinkedOrders;
        mPredefinedLinkMap = createPredefinedLinkMap(mListOfLinkedOrders);
    }

    /**
     * Returns null, not an empty list, for an id that appears in no predefined group.
     */
    public ImmutableList<WorkflowItemId> getLinkedOrdersGroup(WorkflowItemId order)
    {
        return mPredefinedLinkMap.get(order);
    }

    public ImmutableList<LinkedOrders<OrderId>> getListOfOrderIds()
    {
        return mListOfLinkedOrders;
    }

    public ImmutableSet<WorkflowItemId> findPredefinedLinksForOrder(WorklistOrder worklistOrder)
    {
        WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorfklowItemId(worklistOrder);
        List<WorkflowItemId> linkedOrdersGroup = mPredefinedLinkMap.get(workflowItemId);
        // An order with no predefined group still counts as linked to itself, so the result is
        // never empty.
        if (linkedOrdersGroup == null)
        {
            return ImmutableSet.of(workflowItemId);
        }

        // Each key is stored with the group it came from, so this set always holds the queried id.
        // Converting to a set collapses ids that occur twice in one group.
        return ImmutableSet.copyOf(linkedOrdersGroup);
    }

    private static ImmutableMap<WorkflowItemId, ImmutableList<WorkflowItemId>>
        createPredefinedLinkMap(ImmutableList<LinkedOrders<OrderId>> listOfOrderIds)
    {
        Map<WorkflowItemId, ImmutableList<WorkflowItemId>> predefinedLinkMap = Maps.newHashMap();

        for (LinkedOrders<OrderId> linkedOrders : listOfOrderIds)
        {
            ImmutableList<OrderId> orderIds = linkedOrders.getAllOrders();
            ImmutableList<WorkflowItemId> workflowItemIds = convert(orderIds);
            for (WorkflowItemId workflowItemId : workflowItemIds)
            {
                // An id in several groups keeps only the last group. Example: groups [A,B] then
                // [B,C] give A→[A,B], B→[B,C], C→[B,C], so A's group lists B but B's group no
                // longer lists A.
                if (predefinedLinkMap.containsKey(workflowItemId))
                {
                    DebugUtilities.printWarning("Predefined cross linking detected: " + workflowItemId
                        + " is part of two groups: " + predefinedLinkMap.get(workflowItemId) + " and " + workflowItemIds
                        + ". Continuing using " + workflowItemIds);
                }
                predefinedLinkMap.put(workflowItemId, workflowItemIds);
            }
        }
        return ImmutableMap.copyOf(predefinedLinkMap);
    }

    private static ImmutableList<WorkflowItemId> convert(ImmutableList<OrderId> orderIds)
    {
        List<WorkflowItemId> workflowItemIds = Lists.newArrayList();
        for (OrderId orderId : orderIds)
        {
            // The id combines accession number and patient id, so map lookups only match when both
            // agree.
            workflowItemIds.add(new WorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId()));
        }
        return ImmutableList.copyOf(workflowItemIds);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null field counts as 0, matching the null handling in equals.
        result = prime * result + ((mListOfLinkedOrders == null) ? 0 : mListOfLinkedOrders.hashCode());
        result = prime * result + ((mPredefinedLinkMap == null) ? 0 : mPredefinedLinkMap.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        PredefinedLinkedOrders other = (PredefinedLinkedOrders)obj;
        if (mListOfLinkedOrders == null)
        {
            if (other.mListOfLinkedOrders != null)
            {
                return false;
            }
        }
        else if (!mListOfLinkedOrders.equals(other.mListOfLinkedOrders))
        {
            return false;
        }
        if (mPredefinedLinkMap == null)
        {
            if (other.mPredefinedLinkMap != null)
            {
                return false;
            }
        }
        else if (!mPredefinedLinkMap.equals(other.mPredefinedLinkMap))
        {
            return false;
        }
        return true;
    }
}
