/*
 * Runs an assigned peer review strategy and a flagged peer review strategy side by side over the
 * same RetrospectivePeerReviewModel. Each lifecycle call goes first to the assigned strategy and
 * then to the flagged one.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.List;

class FlaggedAssignedPeerReviewStrategy implements PeerReviewStrategy {

    private final PeerReviewStrategy mFlaggedPeerReviewStrategy;
    private final PeerReviewStrategy mAssignedPeerReviewStrategy;

    FlaggedAssignedPeerReviewStrategy(RetrospectivePeerReviewModel retrospectivePeerReviewModel,
                                      AssignedPeerReviewProvider assignedPeerReviewProvider,
                                      PeerReviewPriorFinder peerReviewPriorFinder,
                                      PeerReviewQuotaProvider peerReviewQuotaProvider,
                                      PeerReviewType peerReviewType) {
        DebugUtilities.printTrace("Activate Flagged and Assigned PeerReview Strategy");
        // Constructing the flagged strategy starts its quota fetch at once, so the fetch begins
        // when this composite is built.
        mFlaggedPeerReviewStrategy = new FlaggedPeerReviewStrategy(retrospectivePeerReviewModel, peerReviewPriorFinder, peerReviewQuotaProvider, peerReviewType);
        mAssignedPeerReviewStrategy = new AssignedPeerReviewStrategy(assignedPeerReviewProvider, retrospectivePeerReviewModel);
    }

    @Override
    public void init(WorklistLoadType type) {
        // Both strategies get the same load type; the flagged one needs init before
        // setupPeerReview, or its precondition check throws.
        mAssignedPeerReviewStrategy.init(type);
        mFlaggedPeerReviewStrategy.init(type);
    }

    @Override
    public void setupPeerReview(List<WorklistOrder> mainAssignedOrders, WorklistOrder assignedOrder) {
        mAssignedPeerReviewStrategy.setupPeerReview(mainAssignedOrders, assignedOrder);
        mFlaggedPeerReviewStrategy.setupPeerReview(mainAssignedOrders, assignedOrder);
    }

    @Override
    public void close() {
        // Closing the flagged strategy cancels its prior search and its quota fetch.
        mAssignedPeerReviewStrategy.close();
        mFlaggedPeerReviewStrategy.close();
    }
}
