/*
 * Defines a per-load peer review hook: init with the worklist load type, setupPeerReview for one
 * order within the loaded list, then close. ADHOC_STRATEGY does nothing at any of these steps.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.List;

interface PeerReviewStrategy {

    void init(WorklistLoadType loadType);

    void setupPeerReview(List<WorklistOrder> orders, WorklistOrder order);

    void close();

    /**
     * Interface fields are implicitly public static final, so this is a single shared no-op
     * instance.
     */
    static PeerReviewStrategy ADHOC_STRATEGY = new PeerReviewStrategy() {
        @Override
        public void init(WorklistLoadType loadType) {
        }

        @Override
        public void setupPeerReview(List<WorklistOrder> orders, WorklistOrder order) {
        }

        @Override
        public void close() {
        }
    };

}
