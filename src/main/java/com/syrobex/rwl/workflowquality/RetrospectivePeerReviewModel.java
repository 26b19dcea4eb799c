/*
 * Tracks the peer review currently shown, if any, and whether its order is dictatable, and answers
 * queries that combine the two. The dictatable flag comes from a subscription to the strategy's
 * event stream, opened in setupDictatableOrder and released in close. Only events that flip the
 * flag notify listeners. Setting or clearing the review also notifies listeners synchronously on
 * the calling thread. The user quota is stored here but plays no part in the queries.
 */
package com.syrobex.rwl.workflowquality;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.datamodels.workflowquality.PeerReviewType.AD_HOC;
import static com.syrobex.datamodels.workflowquality.PeerReviewType.ASSIGNED;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.datamodels.workflowquality.PeerReviewUserQuota;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.workflowquality.DictatableOrderStrategy.DictatableEvent;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

public class RetrospectivePeerReviewModel {

    private final List<RetrospectivePeerReviewModelListener> mListeners = Lists.newArrayList();
    private final DictatableOrderStrategy mDictatableOrderStrategy;

    private Optional<RetrospectivePeerReview> mRetrospectivePeerReview = Optional.absent();
    private Optional<PeerReviewUserQuota> mPeerReviewUserQuota = Optional.absent();
    /**
     * Defaults to false, so a non-ASSIGNED review counts as retrospective only after an event
     * reports the order dictatable.
     */
    boolean mIsDictatableOrder;
    /**
     * Starts as an empty subscription so close can be called before setupDictatableOrder without a
     * null check.
     */
    private Subscription mSubscription = Subscriptions.empty();

    public RetrospectivePeerReviewModel(DictatableOrderStrategy dictatableOrderStrategy) {
        mDictatableOrderStrategy = checkNotNull(dictatableOrderStrategy);
    }

    public void setupDictatableOrder(WorklistOrder worklistOrder) {
        printTrace("RetrospectivePeerReviewModel setupDictatableOrder for acc# " +
                worklistOrder.getAccessionNumber());
        mSubscription = mDictatableOrderStrategy.dictatableEventStream(worklistOrder)
                    .subscribe(createSetIsDictable());
    }

    public void clear() {
        // Only the review is dropped; the dictatable flag, subscription and quota keep their
        // current values.
        mRetrospectivePeerReview = Optional.absent();
        fireModelChanged();
    }

    public void addListener(RetrospectivePeerReviewModelListener listener) {
        mListeners.add(listener);
    }

    public boolean isRetrospectiveReview() {
        if (!mRetrospectivePeerReview.isPresent()) {
            return false;
        }
        if (getRetrospectivePeerReview().getType() == ASSIGNED) {
            return true;
        }

        // FLAGGED and RETROSPECTIVE reviews depend on the order being dictatable; for example, a
        // FLAGGED review whose flag is still false reports false.
        return mIsDictatableOrder;
    }

    public boolean isRetrospectiveReview(String accessionNumber) {
        // The first check short-circuits, so the get below runs only when a review is present.
        return isRetrospectiveReview() &&
                mRetrospectivePeerReview.get().getOrderToReview().getAccessionNumber().equals(accessionNumber);
    }

    public void setRetrospectivePeerReview(RetrospectivePeerReview peerReviewOrder) {
        mRetrospectivePeerReview = Optional.of(peerReviewOrder);
        fireModelChanged();
    }

    public RetrospectivePeerReview getRetrospectivePeerReview() {
        // Guava's Optional.get throws IllegalStateException when absent, so callers check
        // isRetrospectiveReview first.
        return mRetrospectivePeerReview.get();
    }

    public boolean isRequiredPeerReview() {
        // True only for a non-ASSIGNED review on a dictatable order; an ASSIGNED review is
        // retrospective but never required.
        return isRetrospectiveReview() &&
                getRetrospectivePeerReview().isFlaggedPeerReview() &&
                mIsDictatableOrder;
    }

    public PeerReviewType getPeerReviewType(String accessionNumber) {
        if (!isRetrospectiveReview(accessionNumber)) {
            // Covers three cases: no review, a different accession number, or a non-ASSIGNED
            // review whose order is not dictatable. For example, FLAGGED with the flag false
            // yields AD_HOC.
            return AD_HOC;
        }

        return getRetrospectivePeerReview().getType();
    }

    public void close() {
        mSubscription.unsubscribe();
    }

    Optional<PeerReviewUserQuota> getPeerReviewUserQuota() {
        return mPeerReviewUserQuota;
    }

    void setPeerReviewUserQuota(PeerReviewUserQuota peerReviewUserQuota) {
        mPeerReviewUserQuota = Optional.of(peerReviewUserQuota);
    }

    // Notifies listeners only when the dictatable state actually changes
    private Action1<DictatableEvent> createSetIsDictable() {
        return new Action1<DictatableEvent>() {
            @Override
            public void call(DictatableEvent dictatableEvent) {
                if (mIsDictatableOrder == dictatableEvent.mIsDictatable) {
                    return;
                }

                mIsDictatableOrder = dictatableEvent.isDictatable();
                printTrace("RetrospectivePeerReviewModel fire mIsDictatableOrder = " + mIsDictatableOrder);
                fireModelChanged();
            }
        };
    }

    final void fireModelChanged() {
        for (RetrospectivePeerReviewModelListener listener : mListeners) {
            listener.modelChanged();
        }
    }

    interface RetrospectivePeerReviewModelListener {
        void modelChanged();
    }

}
