/*
 * Callback through which recomputed prior relevancy is pushed to whoever shows the orders, one set
 * of order ids sharing a single relevancy value per call.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.PriorRelevancy;

import java.util.Set;

/**
 * Told when the relevancy of prior orders is changed from the {@link PriorRelevancyController}.
 */
public interface PriorRelevancyChangeListener {

    /**
     * The controller calls this twice per option change, once for RELEVANT ids and once for
     * NOT_RELEVANT ids, and it does so even when a set is empty.
     */
    void priorRelevanceChanged(Set<OrderId> ids, PriorRelevancy relevancy, boolean isCandidate);
}
