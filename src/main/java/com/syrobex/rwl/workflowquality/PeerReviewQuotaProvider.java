/*
 * Fetches the current user's peer review quota in the background. It runs one reusable Callable,
 * which calls getPeerReviewQuota on the supplied service, through a TrackingTaskExecutor that
 * passes the outcome to the caller's CallListener. cancelTask cancels whatever tasks that executor
 * is tracking.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices3;

import java.util.concurrent.Callable;

class PeerReviewQuotaProvider {

    final PeerReviewServices3 mPeerReviewServices3;

    private final TrackingTaskExecutor mPeerReviewQuotaTaskExecutor = new TrackingTaskExecutor();

    private final Callable<PeerReviewUserQuota> mFetchPeerReviewQuotaCallable;

    PeerReviewQuotaProvider(PeerReviewServices3 peerReviewServices) {
        mPeerReviewServices3 = peerReviewServices;
        // The callable is built once and reused for every fetch; it reads mPeerReviewServices3
        // only when it runs, after the field has been assigned.
        mFetchPeerReviewQuotaCallable = createQueryTask();
    }

    void fetchPeerReviewUserQuota(CallListener<PeerReviewUserQuota> listener) {
        mPeerReviewQuotaTaskExecutor.execute(mFetchPeerReviewQuotaCallable, listener);
    }

    private Callable<PeerReviewUserQuota> createQueryTask() {
        return new Callable<PeerReviewUserQuota>() {
            @Override
            public PeerReviewUserQuota call() throws Exception {
                return mPeerReviewServices3.getPeerReviewQuota();
            }
        };
    }

    void cancelTask() {
        mPeerReviewQuotaTaskExecutor.cancelTasks();
    }
}
