package com.syrobex.rwl.orderlinking;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;

/**
 * A cache of linked orders keyed by OrderId, filled from completed orders of type T.
 */
public interface LinkedOrdersCache<T> extends LinkedOrdersProvider {
    void add(T completedOrder);

    /**
     * Removes from the cache all ONLY linked orders that was added previously to the cache together with <code>order</code>
     * All linked orders related to <code>order</code> will be removed.
     */
    void remove(T order);

    /**
     * Visible for tests; reports how many entries the cache currently holds.
     */
    @VisibleForTesting
    int size();

    /**
     * Supplies the order ids found in an order of type T.
     */
    interface OrderIdsExtractor<T> {
        List<OrderId> extractOrderIds(T order);
    }
}
