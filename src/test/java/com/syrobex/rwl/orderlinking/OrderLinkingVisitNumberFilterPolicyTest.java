/*
 * Checks the visit number filter used for order linking. A leading order in visit V1 and
 * candidates in V1 and V2 are passed to the filter, and only the V1 candidate may come back.
 */
package com.syrobex.rwl.orderlinking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;

import org.junit.jupiter.api.Test;

/**
 * Linking keeps only the candidate orders of the leading order's visit.
 */
class OrderLinkingVisitNumberFilterPolicyTest {

    /**
     * Sets only the accession and visit number, the two values this test varies.
     */
    private static WorklistOrder order(String accession, String visit) {
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, accession);
        order.setProperty(WorklistOrder.VisitNumber, visit);
        return order;
    }

    @Test
    void onlyOrdersOfTheLeadersVisitStay() {
        WorklistOrder sameVisit = order("ACC2", "V1");
        // ACC3 belongs to visit V2 and is dropped; the leader ACC1 is not among the candidates and
        // is not expected in the result.
        ImmutableSet<WorklistOrder> kept = new OrderLinkingVisitNumberFilterPolicy()
                .filter(order("ACC1", "V1"), ImmutableSet.of(sameVisit, order("ACC3", "V2")));

        assertEquals(ImmutableSet.of(sameVisit), kept);
    }
}
