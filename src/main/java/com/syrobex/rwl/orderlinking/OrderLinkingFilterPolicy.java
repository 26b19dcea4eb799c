/*
 * Declares how candidate orders are narrowed before they are linked to a completed order.
 * KNOWN_POLICIES lists two implementations.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.Set;

public interface OrderLinkingFilterPolicy {
    static final Set<Class<? extends OrderLinkingFilterPolicy>> KNOWN_POLICIES =
        ImmutableSet.<Class<? extends OrderLinkingFilterPolicy>>of(
            OrderLinkingNoFilterPolicy.class,
            OrderLinkingVisitNumberFilterPolicy.class);

    /**
     * Returns the subset of orderCandidates that stays eligible for linking to complete.
     */
    ImmutableSet<WorklistOrder> filter(WorklistOrder complete, ImmutableSet<WorklistOrder> orderCandidates);
}
