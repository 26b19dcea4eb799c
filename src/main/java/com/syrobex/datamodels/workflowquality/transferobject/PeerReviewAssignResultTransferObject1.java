/*
 * Stores a peer review assignment result as the name of its status. On read it wraps that name in
 * a WrapEnum of PeerReviewAssignStatus and passes it to the result builder.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.datamodels.workflowquality.PeerReviewAssignStatus;
import com.syrobex.tools.lib.WrapEnum;

public class PeerReviewAssignResultTransferObject1 {

    // Unreferenced warning justification: Java Deserialization use

    private String mPeerReviewAssignStatusName;

    public PeerReviewAssignResultTransferObject1() { }

    public PeerReviewAssignResultTransferObject1(final PeerReviewAssignResult peerReviewAssignResult) {
        // Requires a non-null status on the result, since its name is read directly.
        mPeerReviewAssignStatusName = peerReviewAssignResult.getPeerReviewAssignStatus().getName();
    }

    public PeerReviewAssignResult readResolve() {
        final WrapEnum<PeerReviewAssignStatus> peerReviewAssignStatus =
            WrapEnum.of(PeerReviewAssignStatus.class, mPeerReviewAssignStatusName);
        return new PeerReviewAssignResult.Builder().assignPeerReviewResult(peerReviewAssignStatus).build();
    }
}
