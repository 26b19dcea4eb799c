/*
 * Extends the peer-review chain with calls keyed by a numeric request id: a worklist of assigned
 * reviews for a given user id, submitting a review against a request, and rejecting a request,
 * which returns an assignment result.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface PeerReviewServices4 extends PeerReviewServices3
{
    List<AssignedPeerReview> getPeerReviewWorklist(String userId) throws ServiceException;

    PeerReview submitRequestedPeerReview(PeerReview peerReview, long peerReviewRequestId) throws ServiceException;

    PeerReviewAssignResult rejectPeerReviewRequest(long peerReviewRequestId) throws ServiceException;
}
