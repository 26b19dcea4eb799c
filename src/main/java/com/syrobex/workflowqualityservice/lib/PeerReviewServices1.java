package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Peer review of radiologists' reports by their colleagues.
 */
public interface PeerReviewServices1
{
    /**
     * @return the review as stored.
     */
    PeerReview submitPeerReview(PeerReview peerReview) throws ServiceException;

    /**
     * @return true when the order has been peer reviewed.
     */
    boolean hasPeerReview(String accessionNumber) throws ServiceException;
}
