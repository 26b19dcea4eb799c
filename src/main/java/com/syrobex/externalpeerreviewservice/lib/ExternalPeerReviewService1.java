/*
 * Declares the remote calls of the external peer review system: login returns the
 * PeerReviewSessionInfo that each of the other three calls takes as its first argument.
 */
package com.syrobex.externalpeerreviewservice.lib;

import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;
import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The external peer review system: a session, the reviewer's quota, and the prior study a
 * reviewer is assigned for a study.
 */
public interface ExternalPeerReviewService1 {
    PeerReviewSessionInfo login() throws ServiceException;

    void logout(PeerReviewSessionInfo sessionInfo) throws ServiceException;

    PeerReviewQuota getPeerReviewQuota(PeerReviewSessionInfo sessionInfo) throws ServiceException;

    /**
     * The study is identified within the given session by patient id and accession number
     * together.
     */
    PeerReviewAssignment getPeerReviewAssignment(PeerReviewSessionInfo sessionInfo, String patientId,
            String accessionNumber) throws ServiceException;
}
