/*
 * Gives access to four peer review service interfaces. NULL_INSTANCE is an implementation whose
 * getters all return null, for use when no peer review service is available.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.workflowqualityservice.lib.PeerReviewServices1;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices3;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices4;

public interface PeerReviewService {
    PeerReviewService NULL_INSTANCE = new NullPeerReviewService();

    PeerReviewServices1 getPeerReviewServices1();

    PeerReviewServices2 getPeerReviewServices2();

    PeerReviewServices3 getPeerReviewServices3();

    PeerReviewServices4 getPeerReviewServices4();
}
