/*
 * Carries a PeerReviewPriorResult as a single nullable PeerReviewCandidate field, and readResolve
 * turns it back into a result.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;
import com.syrobex.workflowqualityservice.lib.PeerReviewPriorResult;

public class PeerReviewPriorResultTransferObject1
{
    private PeerReviewCandidate mPeerReviewPrior;

    public PeerReviewPriorResultTransferObject1()
    {
    }

    public PeerReviewPriorResultTransferObject1(final PeerReviewPriorResult result)
    {
        // The Optional prior is flattened to null when absent, so an empty result is stored as a
        // null field.
        mPeerReviewPrior = result.getPeerReviewPrior().orNull();
    }

    public PeerReviewPriorResult readResolve()
    {
        // A null field is rebuilt through the no-argument constructor; anything else goes to the
        // candidate-taking constructor.
        if (mPeerReviewPrior == null) {
            return new PeerReviewPriorResult();
        } else {
            return new PeerReviewPriorResult(mPeerReviewPrior);
        }
    }
}
