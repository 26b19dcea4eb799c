/*
 * Third step of the peer-review service chain. On top of the inherited opinion and action lookups,
 * it adds a prior search over a candidate collection, rejection by accession number and a quota
 * lookup that takes no arguments.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

public interface PeerReviewServices3 extends PeerReviewServices2
{
    PeerReviewPriorResult findPriorForPeerReview(Collection<PeerReviewCandidate> candidates) throws ServiceException;

    void rejectPeerReview(String accessionNumber) throws ServiceException;

    PeerReviewUserQuota getPeerReviewQuota() throws ServiceException;
}
