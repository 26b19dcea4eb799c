/*
 * Holds one order under peer review together with its type, which is limited to ASSIGNED, FLAGGED
 * or RETROSPECTIVE. A review starts in review-now state only when ASSIGNED. For the other types,
 * reviewNow switches that state on and notifies every registered listener in registration order.
 */
package com.syrobex.rwl.workflowquality;

import static com.google.common.collect.Lists.newArrayList;
import static com.syrobex.datamodels.workflowquality.PeerReviewType.ASSIGNED;
import static com.syrobex.datamodels.workflowquality.PeerReviewType.FLAGGED;
import static com.syrobex.datamodels.workflowquality.PeerReviewType.RETROSPECTIVE;

import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.List;

public class RetrospectivePeerReview {

    private final WorklistOrder mOrderToReview;
    private final List<RetrospectivePeerReviewListener> mListeners = newArrayList();
    private final PeerReviewType mType;

    private boolean mReviewNow = false;

    public RetrospectivePeerReview(WorklistOrder orderToReview, PeerReviewType type) {
        mOrderToReview = orderToReview;
        // Any other type, including null, throws IllegalStateException, so later checks can rely
        // on one of the three allowed values.
        mType = validType(type);

        if (mType == ASSIGNED) {
            mReviewNow = true;
        }
    }

    /**
     * With only three possible types, this is true for FLAGGED and RETROSPECTIVE and false only
     * for ASSIGNED.
     */
    boolean isFlaggedPeerReview() {
        return mType != ASSIGNED;
    }

    void addListener(RetrospectivePeerReviewListener listener) {
        mListeners.add(listener);
    }

    /**
     * Listeners fire even when the state is already true, so each repeated call notifies them
     * again.
     */
    void reviewNow() {
        mReviewNow = true;
        fireStatusChanged();
    }

    WorklistOrder getOrderToReview() {
        return mOrderToReview;
    }

    boolean isReviewNow() {
        return mReviewNow;
    }

    PeerReviewType getType() {
        return mType;
    }

    private static PeerReviewType validType(PeerReviewType type) {
        if (type != ASSIGNED && type != FLAGGED && type != RETROSPECTIVE) {
            throw new IllegalStateException("Invalid retrospective peer review " + type);
        }
        return type;
    }

    private void fireStatusChanged() {
        for (RetrospectivePeerReviewListener listener : mListeners) {
            listener.reviewNow();
        }
    }

    interface RetrospectivePeerReviewListener {
        void reviewNow();
    }

}
