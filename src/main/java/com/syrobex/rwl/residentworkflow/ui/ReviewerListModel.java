/*
 * Holds the available reviewers and at most one selected reviewer, and tells a single required
 * listener whenever the selection actually changes. The list is replaced as a whole by
 * setReviewers, and a selection is only accepted from the current list; anything else clears the
 * selection. Both paths that change the selection end in fireReviewerChanged, which passes the new
 * Optional to the listener.
 */
package com.syrobex.rwl.residentworkflow.ui;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;

public class ReviewerListModel {

	private static final Optional<WorklistUser> NO_SELECTED_REVIEWER = Optional.absent();
	private final ReviewerListChangeListener mReviewerListChangeListener;

	private ImmutableList<WorklistUser> mReviewers;
	private Optional<WorklistUser> mSelectedReviewer;

	public ReviewerListModel(ReviewerListChangeListener reviewerListChangeListener) {
		mReviewerListChangeListener = Preconditions.checkNotNull(reviewerListChangeListener);
		mReviewers = ImmutableList.of();
		mSelectedReviewer = NO_SELECTED_REVIEWER;
	}

	public void setReviewers(Collection<WorklistUser> reviewers) {
		// Replaces the list without revisiting the current selection or notifying the listener.
		mReviewers = ImmutableList.copyOf(reviewers);
	}

	public ImmutableList<WorklistUser> getReviewers() {
		return mReviewers;
	}

	public Optional<WorklistUser> getSelectedReviewer() {
		return mSelectedReviewer;
	}

	public void setSelectedReviewer(WorklistUser newSelectedReviewer) {
		// Reselecting the current reviewer does nothing and fires nothing.
		if (mSelectedReviewer.isPresent() && mSelectedReviewer.get().equals(newSelectedReviewer)) {
			return;
		} else {
			// A reviewer outside the list clears any selection instead, firing only if something
			// was selected.
			if (!mReviewers.contains(newSelectedReviewer)) {
				DebugUtilities.printWarning("Tried selecting " + newSelectedReviewer
						+ " which is not in the list. Clearing selection.");
				clearSelection();
				return;
			}
		}
		mSelectedReviewer = Optional.of(newSelectedReviewer);
		fireReviewerChanged();
	}

	public void clearSelection() {
		if (mSelectedReviewer.equals(NO_SELECTED_REVIEWER)) {
			return;
		}
		mSelectedReviewer = NO_SELECTED_REVIEWER;
		fireReviewerChanged();
	}

	public boolean hasReviewers() {
		return !mReviewers.isEmpty();
	}

	private void fireReviewerChanged() {
		mReviewerListChangeListener.reviewerChanged(mSelectedReviewer);
	}

	public interface ReviewerListChangeListener {

		void reviewerChanged(Optional<WorklistUser> selectedReviewer);

	}

}
