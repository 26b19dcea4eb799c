/*
 * Holds whether the missing-reviewer warning should show and tells a single registered listener
 * about each change.
 */
package com.syrobex.rwl.residentworkflow.ui;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class ReviewerWarningModel {
	private boolean mWarningLabelNeeded;
	private Optional<ReviewerIndicatorUpdateListener> mListener = Optional.absent();

	/**
	 * Notifies on every call, even when the value is unchanged; before a listener is set the value
	 * is only stored.
	 */
	void setWarningLabelNeeded(boolean warningLabelNeeded) {
		mWarningLabelNeeded = warningLabelNeeded;
		if (mListener.isPresent()) {
			mListener.get().modelUpdated();
		}
	}

	boolean isWarningLabelNeeded() {
		return mWarningLabelNeeded;
	}

	void setUpdateListener(ReviewerIndicatorUpdateListener listener) {
		// A second registration throws IllegalStateException, so each model drives at most one
		// listener.
		Preconditions.checkState(!mListener.isPresent());
		mListener = Optional.of(listener);
	}

	interface ReviewerIndicatorUpdateListener {

		void modelUpdated();
	}
}
