/*
 * Immutable record of three values kept exactly as passed. For example, a quota of 10 with 12 done
 * is stored unchanged. The period is any string, since no fixed set of periods is checked.
 */
package com.syrobex.datamodels.externalpeerreview;

/**
 * How many peer reviews the reader owes per review period, such as 10 a "Week", and how many are
 * done.
 */
public class PeerReviewQuota {
    private final int mPeerReviewQuota;
    private final String mReviewPeriod;
    /**
     * The reviews done so far, held apart from the quota; nothing here derives one from the other.
     */
    private final int mPeerReviewsDone;

    public PeerReviewQuota(int peerReviewQuota, String reviewPeriod, int peerReviewsDone) {
        mPeerReviewQuota = peerReviewQuota;
        mReviewPeriod = reviewPeriod;
        mPeerReviewsDone = peerReviewsDone;
    }

    public int getPeerReviewQuota() {
        return mPeerReviewQuota;
    }

    public String getReviewPeriod() {
        return mReviewPeriod;
    }

    public int getPeerReviewsDone() {
        return mPeerReviewsDone;
    }
}
