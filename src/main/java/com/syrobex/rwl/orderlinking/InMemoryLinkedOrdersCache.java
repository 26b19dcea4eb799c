package com.syrobex.rwl.orderlinking;

import DataStructures.UniqueSetCache;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Set;

public class InMemoryLinkedOrdersCache<AnchorPoints> implements LinkedOrdersCache<AnchorPoints> {
    /**
     * Stores sets of order ids, which getLinkedOrder looks up by any member id.
     */
    private final UniqueSetCache<OrderId> mLinkedOrders = new UniqueSetCache<OrderId>("LinkedOrdersCache");
    private final OrderIdsExtractor<AnchorPoints> mOrderIdsExtractor;

    /**
     * Provides a Linked Orders Cache which is kept in memory.
     * @param orderIdExtractor specifies how to obtain OrderId's from AnchorPoints
     */
    public InMemoryLinkedOrdersCache(OrderIdsExtractor<AnchorPoints> orderIdExtractor) {
        mOrderIdsExtractor = orderIdExtractor;
    }

    /**
     * Remembers Order Ids from a given anchor points list.
     */
    @Override
    public void add(AnchorPoints anchor) {
        // The ids are copied into an immutable set before storing, so later changes to the
        // extracted list do not affect the cache.
        mLinkedOrders.add(ImmutableSet.copyOf(getOrderIds(anchor)));
    }

    /**
     * Forgets Order Ids from a given anchor points list.
     */
    @Override
    public void remove(AnchorPoints anchor) {
        // Removes the group built from this anchor's current order ids, which are extracted again
        // here.
        mLinkedOrders.remove(getOrderIds(anchor));
    }

    /**
     * Returns a LinkedOrders<OrderId> description of the list of orders remembered
     * in an anchor point given an OrderId contained in the anchor points list.
     */
    @Override
    public LinkedOrders<OrderId> getLinkedOrder(OrderId orderId) {
        // A null result means no cached group contains this id, and the method then returns null.
        Set<OrderId> ordersIds = mLinkedOrders.get(orderId);

        // The set is copied to a list because createLinkedOrders takes a list.
        return ordersIds == null ? null : WorklistOrderUtils.createLinkedOrders(Lists.newArrayList(ordersIds));
    }

    private List<OrderId> getOrderIds(AnchorPoints anchor) {
        return mOrderIdsExtractor.extractOrderIds(anchor);
    }

    @Override
    public int size() {
        return mLinkedOrders.size();
    }
}
