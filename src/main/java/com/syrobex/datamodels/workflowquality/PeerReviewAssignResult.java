/*
 * Immutable result of a peer-review assignment that holds one wrapped PeerReviewAssignStatus.
 * Callers set the status on the nested Builder and call build(), which rejects a null status, so
 * every instance built that way carries a non-null wrapper. equals, hashCode and toString look
 * only at that wrapper.
 */
package com.syrobex.datamodels.workflowquality;

import com.syrobex.tools.lib.WrapEnum;

public class PeerReviewAssignResult {
    private final WrapEnum<PeerReviewAssignStatus> mPeerReviewAssignStatus;

    /**
     * Package-private and checks nothing itself; in this file only build() calls it, after
     * validate() has run.
     */
    PeerReviewAssignResult(Builder builder) {
        mPeerReviewAssignStatus = builder.mPeerReviewAssignStatus;
    }

    public WrapEnum<PeerReviewAssignStatus> getPeerReviewAssignStatus() {
        return mPeerReviewAssignStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PeerReviewAssignResult that = (PeerReviewAssignResult) o;

        if (mPeerReviewAssignStatus != null
                ? !mPeerReviewAssignStatus.equals(that.mPeerReviewAssignStatus)
                : that.mPeerReviewAssignStatus != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null status hashes to 0, which matches equals treating two null statuses as equal.
        return mPeerReviewAssignStatus != null ? mPeerReviewAssignStatus.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "PeerReviewAssignResult{" + "peerReviewAssignStatus=" + mPeerReviewAssignStatus + '}';
    }

    public static class Builder {
        WrapEnum<PeerReviewAssignStatus> mPeerReviewAssignStatus;

        /**
         * Can be called more than once, and the last value wins; null is accepted here and only
         * rejected when build() runs.
         */
        public Builder assignPeerReviewResult(WrapEnum<PeerReviewAssignStatus> peerReviewAssignStatus) {
            this.mPeerReviewAssignStatus = peerReviewAssignStatus;
            return this;
        }

        public PeerReviewAssignResult build() {
            validate();

            return new PeerReviewAssignResult(this);
        }

        private void validate() {
            if (mPeerReviewAssignStatus == null) {
                throw new IllegalStateException("The 'peerReviewAssignStatus' cannot be null");
            }
        }
    }
}
