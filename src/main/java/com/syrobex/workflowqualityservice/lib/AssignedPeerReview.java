package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.io.Serializable;
import java.util.Date;

/**
 * Equality covers all three fields. The getClass check means a subclass instance never equals a
 * plain one.
 */
public class AssignedPeerReview implements Serializable {

	private final WorklistOrder mOrderToReview;
	private final Date mFlaggedDate;
	private final long mPeerReviewRequestId;

	/**
	 * Constructs a new AssignedPeerReview object
	 * @param orderToReview the order flagged for PeerReview
	 * @param dateAssigned the date the order was flagged
	 * @param peerReviewRequestId the peer review request id of the PeerReview
	 */
	public AssignedPeerReview(WorklistOrder orderToReview, Date dateAssigned, long peerReviewRequestId) {
		mOrderToReview = orderToReview;
		// The Date is stored and returned as given, not copied. Changing it through either path
		// also changes equals and hashCode.
		mFlaggedDate = dateAssigned;
		mPeerReviewRequestId = peerReviewRequestId;
	}

	/**
	 * @return the order to review
	 */
	public WorklistOrder getOrderToReview() {
		return mOrderToReview;
	}

	/**
	 * @return the date the order was flagged for peer review
	 */
	public Date getFlaggedDate() {
		return mFlaggedDate;
	}


	/**
	 * @return the peer review request id
	 */
	public long getPeerReviewRequestId() {
		return mPeerReviewRequestId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AssignedPeerReview that = (AssignedPeerReview)o;

		if (mPeerReviewRequestId != that.mPeerReviewRequestId) {
			return false;
		}
		// Two null dates count as equal; a null date never equals a non-null one.
		if (mFlaggedDate != null ? !mFlaggedDate.equals(that.mFlaggedDate) : that.mFlaggedDate != null) {
			return false;
		}
		if (mOrderToReview != null ? !mOrderToReview.equals(that.mOrderToReview) : that.mOrderToReview != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = mOrderToReview != null ? mOrderToReview.hashCode() : 0;
		result = 31 * result + (mFlaggedDate != null ? mFlaggedDate.hashCode() : 0);
		// Folds the long id into an int by XORing its halves, as Long.hashCode does. For example,
		// id 5 contributes 5.
		result = 31 * result + (int)(mPeerReviewRequestId ^ (mPeerReviewRequestId >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "AssignedPeerReview{" +
				"orderToReview=" + mOrderToReview +
				", flaggedDate=" + mFlaggedDate +
				", peerReviewRequestId=" + mPeerReviewRequestId +
				'}';
	}
}
