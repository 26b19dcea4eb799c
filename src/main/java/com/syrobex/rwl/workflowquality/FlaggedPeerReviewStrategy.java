/*
 * Looks for a prior order to peer review when a worklist order is opened with dictation intention.
 * setupPeerReview registers the opened order as the dictatable order in the shared
 * RetrospectivePeerReviewModel, then passes it with the main assigned orders to the prior finder;
 * a prior that is found is wrapped in a RetrospectivePeerReview of the configured type and stored
 * in the same model. The user's quota is requested once, at construction, and stored there as
 * well. init must run before setupPeerReview, and close cancels both tasks.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.List;

class FlaggedPeerReviewStrategy implements PeerReviewStrategy {

    final RetrospectivePeerReviewModel mRetrospectivePeerReviewModel;
    private final PeerReviewPriorFinder mPeerReviewPriorFinder;
    private final PeerReviewQuotaProvider mPeerReviewQuotaProvider;
    /**
     * Built once and reused for every prior search, so each result gets the peer review type given
     * at construction.
     */
    private final CallListener<Optional<WorklistOrder>> mPeerReviewPriorFinderListener;

    /**
     * Null until init runs; the check in setupPeerReview throws NullPointerException while it is
     * null.
     */
    private Boolean mIsOpenedForDictationIntention = null;




    FlaggedPeerReviewStrategy(RetrospectivePeerReviewModel retrospectivePeerReviewModel,
                              PeerReviewPriorFinder peerReviewPriorFinder,
                              PeerReviewQuotaProvider peerReviewQuotaProvider,
                              PeerReviewType peerReviewType) {
        DebugUtilities.printTrace("Activate Flagged PeerReview Strategy");
        mRetrospectivePeerReviewModel = Preconditions.checkNotNull(retrospectivePeerReviewModel);
        mPeerReviewPriorFinder = Preconditions.checkNotNull(peerReviewPriorFinder);
        mPeerReviewQuotaProvider = Preconditions.checkNotNull(peerReviewQuotaProvider);

        mPeerReviewPriorFinderListener = createPeerReviewFinderListener(Preconditions.checkNotNull(peerReviewType));
        peerReviewQuotaProvider.fetchPeerReviewUserQuota(createPeerReviewQuotaListener());
    }

    @Override
    public void init(WorklistLoadType type) {
        // DICTATE and UNKNOWN_INTENTION count as dictation intention; any other load type, or
        // null, gives false.
        mIsOpenedForDictationIntention = WorklistLoadType.DICTATE.equals(type) ||
                WorklistLoadType.UNKNOWN_INTENTION.equals(type);
    }

    @Override
    public void setupPeerReview(List<WorklistOrder> mainAssignedOrders, WorklistOrder assignedOrder) {
        Preconditions.checkNotNull(mIsOpenedForDictationIntention);
        Preconditions.checkNotNull(assignedOrder);

        // Orders opened for any other intention leave the model untouched and start no search.
        if (!mIsOpenedForDictationIntention) {
            DebugUtilities.printTrace("Not setup FlaageddPeerReview as is not opened for dictation intention");
            return;
        }

        mRetrospectivePeerReviewModel.setupDictatableOrder(assignedOrder);
        mPeerReviewPriorFinder.findPeerReviewPrior(assignedOrder, mainAssignedOrders, mPeerReviewPriorFinderListener);
    }

    @Override
    public void close() {
        mPeerReviewPriorFinder.cancelTask();
        mPeerReviewQuotaProvider.cancelTask();
    }

    private CallListener<Optional<WorklistOrder>> createPeerReviewFinderListener(final PeerReviewType peerReviewType) {
        return new CallAdapter<Optional<WorklistOrder>>() {
            @Override
            public void handleSuccess(Optional<WorklistOrder> retVal) {
                // An empty result leaves any peer review already in the model unchanged.
                if (!retVal.isPresent()) {
                    return;
                }
                RetrospectivePeerReview peerReview = new RetrospectivePeerReview(retVal.get(), peerReviewType);
                DebugUtilities.printTrace("RetrospectivePeerReview created for order acc# " + retVal.get().getAccessionNumber() + " type = " + peerReviewType);
                mRetrospectivePeerReviewModel.setRetrospectivePeerReview(peerReview);
            }

            @Override
            public void handleException(Exception e) {
                // Failures are only logged, and the model is left as it was.
                DebugManager.getDefault().printException("Required Peer Review Query Failed ", e);
            }
        };
    }

    private CallListener<PeerReviewUserQuota> createPeerReviewQuotaListener() {
        return new CallAdapter<PeerReviewUserQuota>() {
            @Override
            public void handleSuccess(PeerReviewUserQuota retVal) {
                mRetrospectivePeerReviewModel.setPeerReviewUserQuota(retVal);
            }

            @Override
            public void handleException(Exception e) {
                DebugManager.getDefault().printException("Peer Review User Quota Query Failed ", e);
            }
        };
    }
}
