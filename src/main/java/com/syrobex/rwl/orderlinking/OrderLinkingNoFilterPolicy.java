/*
 * Keeps every candidate. filter ignores the completed order and returns the given set itself, and
 * the filter loader uses this policy as its fallback.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.controlfile.Loadable;

public class OrderLinkingNoFilterPolicy implements Loadable, OrderLinkingFilterPolicy {

    @Override
    public ImmutableSet<WorklistOrder> filter(WorklistOrder complete,
            ImmutableSet<WorklistOrder> orderCandidates) {
        return orderCandidates;
    }
}
