/*
 * Carries a peer review user quota as two Double values, the quota and the objective, and builds a
 * new PeerReviewUserQuota from them through its Builder in readResolve.
 */
package com.syrobex.datamodels.workflowquality.transferobject;

import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;

public class PeerReviewUserQuotaTransferObject1 {

    /**
     * Both values are null until the copying constructor sets them, and readResolve passes them to
     * the Builder as they are.
     */
    private Double mUserQuota;
    private Double mUserObjective;

    public PeerReviewUserQuotaTransferObject1() {
        // default constructor
    }

    /**
     * creates and initializes transfer object with fields from peer review user quota.
     */
    public PeerReviewUserQuotaTransferObject1(PeerReviewUserQuota userQuota) {
        mUserQuota = userQuota.getUserQuota();
        mUserObjective = userQuota.getUserObjective();
    }

    @SuppressWarnings("unused")
    public PeerReviewUserQuota readResolve() {
        return new PeerReviewUserQuota.Builder().quota(mUserQuota).objective(mUserObjective).build();
    }
}
