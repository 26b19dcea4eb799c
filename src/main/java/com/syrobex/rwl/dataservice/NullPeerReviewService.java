/*
 * Used when peer review is not available. Every getter returns null rather than a service object,
 * so callers reached through PeerReviewService.NULL_INSTANCE must check each result for null
 * before using it.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.workflowqualityservice.lib.PeerReviewServices1;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices3;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices4;

final class NullPeerReviewService implements PeerReviewService {
    @Override
    public PeerReviewServices2 getPeerReviewServices2() {
        return null;
    }

    @Override
    public PeerReviewServices1 getPeerReviewServices1() {
        return null;
    }

    @Override
    public PeerReviewServices3 getPeerReviewServices3() {
        return null;
    }

    @Override
    public PeerReviewServices4 getPeerReviewServices4() {
        return null;
    }
}
