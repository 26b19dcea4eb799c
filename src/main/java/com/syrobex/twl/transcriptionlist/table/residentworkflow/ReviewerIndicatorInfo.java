/*
 * Holds the reviewer level shown in one worklist row, together with the optional attending and
 * fellow users behind it. Instances are made only through the nested builder, which starts both
 * users as absent. Values are ordered by their indicator alone, which lets the column be sorted.
 */
package com.syrobex.twl.transcriptionlist.table.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;

public class ReviewerIndicatorInfo implements Comparable<ReviewerIndicatorInfo> {
	/**
	 * Shared result for rows that have no reviewer data; both users are absent.
	 */
	public static final ReviewerIndicatorInfo NO_REVIEWER = builder(ReviewerIndicator.NO_REVIEWER).build();
	
	private final ReviewerIndicator mReviewerIndicator;
	private final Optional<SigningUser> mAttending;
	private final Optional<SigningUser> mFellow;
	
	ReviewerIndicatorInfo(ReviewerIndicator reviewerType, Optional<SigningUser> attending, 
							Optional<SigningUser> fellow) {
		// No field may be null; a null Optional passed to a builder setter fails here when build()
		// is called.
		mReviewerIndicator = Preconditions.checkNotNull(reviewerType);
		mAttending = Preconditions.checkNotNull(attending);
		mFellow = Preconditions.checkNotNull(fellow);
	}
	
	public ReviewerIndicator getReviewerIndicator() {
		return mReviewerIndicator;
	}
	
	public Optional<SigningUser> getAttending() {
		return mAttending;
	}
	
	public Optional<SigningUser> getFellow() {
		return mFellow;
	}
	
	@Override
	public int compareTo(ReviewerIndicatorInfo info) {
		// Follows the enum's declaration order: ATTENDING, then ATTENDING_FELLOW, then FELLOW,
		// then NO_REVIEWER. The users are not compared, so rows at the same level compare as
		// equal.
		return mReviewerIndicator.compareTo(info.getReviewerIndicator());
	}

	public static ReviewerIndicatorInfoBuilder builder(ReviewerIndicator reviewerIndicator) {
		return new ReviewerIndicatorInfoBuilder(reviewerIndicator);
	}
	
	public static class ReviewerIndicatorInfoBuilder {
		private final ReviewerIndicator mReviewerIndicator;
		private Optional<SigningUser> mAttending;
		private Optional<SigningUser> mFellow;
		
		ReviewerIndicatorInfoBuilder(ReviewerIndicator reviewerIndicator) {
			mReviewerIndicator = Preconditions.checkNotNull(reviewerIndicator);
			// Levels whose setter is never called stay absent, not null.
			mAttending = Optional.absent();
			mFellow = Optional.absent();
		}
		
		public ReviewerIndicatorInfoBuilder setAttending(Optional<SigningUser> attending) {
			mAttending = attending;
			return this;
		}
		
		public ReviewerIndicatorInfoBuilder setFellow(Optional<SigningUser> fellow) {
			mFellow = fellow;
			return this;
		}
		
		public ReviewerIndicatorInfo build() {
			return new ReviewerIndicatorInfo(mReviewerIndicator, mAttending, mFellow);
		}
	}
}
