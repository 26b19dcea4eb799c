/*
 * Holds the state of one review tab: the fixed review item, the report once loaded, whether
 * cosigning succeeded, edit mode, and three flags that gate cosigning with edits. Each lifecycle
 * or setter method updates state, then notifies a single optional listener; events fired before
 * setListener are dropped, not replayed. Cosigning with edits becomes possible in edit mode when
 * feedback is available and either the report content or the diagnostic codes changed, and each
 * flag change recomputes this and tells the listener. hasChangesToLose uses the same flags to
 * decide whether unsigned edits would be lost.
 */
package com.syrobex.rwl.doubleread.prt;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportToReview;

import java.util.Map;

/**
 * Model class to receive and store loaded reviewItem and provide data as required
 */
public class DoubleReadingPatientRecordTabModel{

	private static final String FEEDBACK_AVAILABLE_PROPERTY_NAME = "FEEDBACK_AVAILABLE";
	private static final String REPORT_MODIFIED_PROPERTY_NAME = "REPORT_MODIFIED";
	private static final String DIAGNOSTIC_CODES_CHANGED_PROPERTY_NAME = "DIAGNOSTIC_CODES_CHANGED";

	private final ReportReviewItem mReviewItem;
	private ReportToReview mReportToReview;
	/**
	 * Absent until setListener is called; every fire method does nothing while absent.
	 */
	private Optional<DoubleReadingPatientRecordTabModelListener> mListener = Optional.absent();
	/**
	 * Set only by cosignSucceeded and never cleared.
	 */
	private boolean mCosignSuccess = false;
	private boolean mEditMode;
	private boolean mCanCosignWithEdits = false;
	/**
	 * Keys are only the three property constants, seeded in the constructor, so get never returns
	 * null when unboxed in the getters and in requirementsMetForCosignWithEdit.
	 */
	private Map<String, Boolean> mSignWithEditProperties = Maps.newHashMap();

	public DoubleReadingPatientRecordTabModel(ReportReviewItem worklistOrderToReview) {
		mReviewItem = worklistOrderToReview;
		mSignWithEditProperties.put( FEEDBACK_AVAILABLE_PROPERTY_NAME, false );
		mSignWithEditProperties.put( REPORT_MODIFIED_PROPERTY_NAME, false );
		mSignWithEditProperties.put( DIAGNOSTIC_CODES_CHANGED_PROPERTY_NAME, false );
	}

	public void reviewLoading() {
		fireReviewLoading();
	}

	public ReportToReview getReportToReview() {
		return mReportToReview;
	}

	public void reviewLoadingFailed(Exception e) {
		fireReviewLoadingFailed(e);
	}

	public void reviewLoaded(ReportToReview reportToReview) {
		// Stored before firing because reviewLoaded carries no data and the listener must read
		// getReportToReview.
		mReportToReview = reportToReview;
		fireReportToReviewAvailable();
	}

	public void cosignFailed(Exception e) {
		fireCosignFailed(e);
	}

	public void cosignSucceeded() {
		mCosignSuccess = true;
		fireCosignSucceeded();
	}

	public boolean isCosigned() {
		return mCosignSuccess;
	}

	public void setEditMode(boolean editMode) {
		// Repeating the current mode returns early, so no events are fired.
		if (editMode == mEditMode) {
			return;
		}
		mEditMode = editMode;
		// Leaving edit mode neither resets the flags nor recomputes mCanCosignWithEdits;
		// canCosignWithEdits still returns false because it also checks mEditMode.
		if (mEditMode) {
			// When entering edit mode, require that these state features are
			// set in "edit" mode from the UI component before allowing signing.
			mSignWithEditProperties.put( FEEDBACK_AVAILABLE_PROPERTY_NAME, false );
			mSignWithEditProperties.put( REPORT_MODIFIED_PROPERTY_NAME, false );
			mSignWithEditProperties.put( DIAGNOSTIC_CODES_CHANGED_PROPERTY_NAME, false );
			// With all flags just reset this yields false, so the listener gets
			// cannotCosignWithEdit before discrepancyFound.
			recalculateCosignWithEditState();
		}
		fireEditModeChange();
	}

	public boolean canCosignWithEdits() {
		return mEditMode && mCanCosignWithEdits;
	}

	public boolean isReportContentChanged() {
		return mSignWithEditProperties.get( REPORT_MODIFIED_PROPERTY_NAME );
	}

	public void setReportContentChanged(boolean reportModified) {
		// An unchanged value returns early, so neither a recompute nor a listener event happens;
		// the two setters below follow the same rule.
		if (Boolean.valueOf(reportModified).equals(mSignWithEditProperties.get(REPORT_MODIFIED_PROPERTY_NAME))) {
			return;
		}
		mSignWithEditProperties.put( REPORT_MODIFIED_PROPERTY_NAME, reportModified );
		recalculateCosignWithEditState();
	}

	public boolean isFeedbackAvailable() {
		return mSignWithEditProperties.get( FEEDBACK_AVAILABLE_PROPERTY_NAME );
	}

	public void setFeedbackAvailable(boolean contentAvailable) {
		if (Boolean.valueOf(contentAvailable).equals(mSignWithEditProperties.get(FEEDBACK_AVAILABLE_PROPERTY_NAME))){
			return;
		}
		mSignWithEditProperties.put( FEEDBACK_AVAILABLE_PROPERTY_NAME, contentAvailable );
		recalculateCosignWithEditState();
	}

	public void setDiagnosticCodesChanged(boolean codesChanged) {
		if (Boolean.valueOf(codesChanged).equals(mSignWithEditProperties.get(DIAGNOSTIC_CODES_CHANGED_PROPERTY_NAME))){
			return;
		}
		mSignWithEditProperties.put( DIAGNOSTIC_CODES_CHANGED_PROPERTY_NAME, codesChanged );
		recalculateCosignWithEditState();
	}

	/**
	 * For example, after a cosign this is false; in edit mode with only feedback available it is
	 * true.
	 */
	public boolean hasChangesToLose() {
		if (mCosignSuccess) {
			return false;
		}

		if (!mEditMode) {
			return false;
		}

		for (Boolean b : mSignWithEditProperties.values()) {
			if (Boolean.TRUE.equals(b)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For example, edit mode with feedback true, codes false and report modified true gives true;
	 * feedback false gives false whatever the other two flags are.
	 */
	private boolean requirementsMetForCosignWithEdit() {
		if (!mEditMode) {
			return false;
		}

		if (!mSignWithEditProperties.get( FEEDBACK_AVAILABLE_PROPERTY_NAME )) {
			return false;
		}

		return mSignWithEditProperties.get(DIAGNOSTIC_CODES_CHANGED_PROPERTY_NAME)
				|| mSignWithEditProperties.get(REPORT_MODIFIED_PROPERTY_NAME);
	}

	private void recalculateCosignWithEditState() {
		setCosignWithEditPossible(requirementsMetForCosignWithEdit());
	}

	private void setCosignWithEditPossible(boolean possible) {
		// Stored and fired even when the value is unchanged, so the listener may see the same
		// state twice in a row.
		mCanCosignWithEdits = possible;
		fireCanCosignWithEditsChanged();
	}

	private void fireCanCosignWithEditsChanged() {
		if (!mListener.isPresent()) {
			return;
		}
		if (mCanCosignWithEdits) {
			mListener.get().canCosignWithEdit();
		} else {
			mListener.get().cannotCosignWithEdit();
		}
	}

	private void fireEditModeChange() {
		if (!mListener.isPresent()) {
			return;
		}
		if (mEditMode) {
			mListener.get().discrepancyFound();
		} else {
			mListener.get().cancelEdit();
		}
	}

	private void fireReviewLoading() {
		if (mListener.isPresent()) {
			mListener.get().reviewLoading();
		}
	}

	private void fireCosignFailed(Exception e) {
		if (mListener.isPresent()) {
			mListener.get().cosignFailed(e);
		}
	}

	private void fireCosignSucceeded() {
		if (mListener.isPresent()) {
			mListener.get().cosignSuccess();
		}
	}

	private void fireReviewLoadingFailed(Exception e) {
		if (mListener.isPresent()) {
			mListener.get().reviewLoadingFailed(e);
		}
	}

	private void fireReportToReviewAvailable() {
		if (mListener.isPresent()) {
			mListener.get().reviewLoaded();
		}
	}

	public ReportReviewItem getReviewItem() {
		return mReviewItem;
	}

	public boolean isReviewApproval(){
		return mReviewItem.isReviewApproval();
	}

	public void setListener(DoubleReadingPatientRecordTabModelListener listener) {
		// A second call throws IllegalStateException; the model supports exactly one listener.
		Preconditions.checkState(!mListener.isPresent(), "Listener already set !!");
		mListener = Optional.of(listener);
	}

	/**
	 * Callbacks the model fires after updating its own state; none carries data except the two
	 * failure callbacks, so listeners query the model for details.
	 */
	public interface DoubleReadingPatientRecordTabModelListener {
		void reviewLoading();

		void reviewLoaded();

		void reviewLoadingFailed(Exception e);

		void cosignSuccess();

		void cosignFailed(Exception e);

		void discrepancyFound();

		void cancelEdit();

		void canCosignWithEdit();

		void cannotCosignWithEdit();

	}
}
