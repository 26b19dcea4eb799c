/*
 * A peer review strategy that acts only when the worklist was loaded as PEER_REVIEW. In that case
 * it looks up the leading order's assigned peer review and publishes it to the shared
 * RetrospectivePeerReviewModel as an ASSIGNED retrospective review. init must run before
 * setupPeerReview, because the load-type flag starts null and setupPeerReview rejects null. Orders
 * other than the leading one are ignored, and close does nothing.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.List;

class AssignedPeerReviewStrategy implements PeerReviewStrategy {

    private final AssignedPeerReviewProvider mAssignedPeerReviewProvider;

    private final RetrospectivePeerReviewModel mRetrospectivePeerReviewModel;

    /**
     * Three states: null until init runs, then true or false depending on whether the load type
     * was PEER_REVIEW.
     */
    private Boolean mIsOpenedFromPeerReviewWorklist = null;

    AssignedPeerReviewStrategy(AssignedPeerReviewProvider assignedPeerReviewProvider,
            RetrospectivePeerReviewModel retrospectivePeerReviewModel) {
        DebugUtilities.printTrace("Activate Assigned PeerReview Strategy");
        mAssignedPeerReviewProvider = Preconditions.checkNotNull(assignedPeerReviewProvider);
        mRetrospectivePeerReviewModel = Preconditions.checkNotNull(retrospectivePeerReviewModel);
    }

    @Override
    public void init(WorklistLoadType worklistLoadType) {
        // Calling equals on the constant means a null load type yields false instead of throwing.
        mIsOpenedFromPeerReviewWorklist = WorklistLoadType.PEER_REVIEW.equals(worklistLoadType);
    }

    @Override
    public void setupPeerReview(List<WorklistOrder> orders, WorklistOrder leadingOrder) {
        // Throws NullPointerException if init was never called; this check runs before the load
        // type is consulted.
        Preconditions.checkNotNull(mIsOpenedFromPeerReviewWorklist);
        Preconditions.checkNotNull(leadingOrder);
        if (!mIsOpenedFromPeerReviewWorklist) {
            DebugUtilities.printTrace("Not setup AssignedPeerReview as is not opened from PeerReviewWorklist");
            return;
        }
        setupAssignedPeerReview(leadingOrder);
    }

    @Override
    public void close() {
    }

    /**
     * If the provider has no entry, the model is left unchanged and only an error trace is
     * written. If it has one, the review's own order, not the leading order, becomes the order
     * under review.
     */
    private void setupAssignedPeerReview(WorklistOrder leadingOrder) {
        Optional<AssignedPeerReview> assignedPeerReviewOptional =
                mAssignedPeerReviewProvider.get(leadingOrder.getAccessionNumber());

        if (assignedPeerReviewOptional.isPresent()) {
            RetrospectivePeerReview retrospectivePeerReview =
                    new RetrospectivePeerReview(assignedPeerReviewOptional.get().getOrderToReview(),
                        PeerReviewType.ASSIGNED);
            DebugUtilities
                .printTrace("Assigned PeerReview setup for leading order acc# "
                        + assignedPeerReviewOptional.get().getOrderToReview().getAccessionNumber());
            mRetrospectivePeerReviewModel.setRetrospectivePeerReview(retrospectivePeerReview);
        } else {
            DebugUtilities.printError("Could not setup AssignedPeerReview as leading order acc# "
                    + leadingOrder.getAccessionNumber() + " not found in AssignedPeerReviewProvider ");
        }
    }
}
