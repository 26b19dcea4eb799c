/*
 * Stores a PeerReviewActionInitiator by its name alone. On read it asks
 * PeerReviewActionInitiator.getInitiator for the instance matching that name instead of building a
 * new one.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.PeerReviewActionInitiator;

public class PeerReviewActionInitiatorTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private String mInitiator;

    public PeerReviewActionInitiatorTransferObject1() { }

    public PeerReviewActionInitiatorTransferObject1(final PeerReviewActionInitiator peerReviewActionInitiator) {
        mInitiator = peerReviewActionInitiator.getName();
    }

    public PeerReviewActionInitiator readResolve() {
        return PeerReviewActionInitiator.getInitiator(mInitiator);
    }
}
