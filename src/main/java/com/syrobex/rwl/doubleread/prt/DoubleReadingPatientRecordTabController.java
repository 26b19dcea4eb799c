/*
 * Drives one double-reading review tab by asking the service layer to load the report for the
 * model's review item, then turning user actions into service calls or model updates. Loading
 * reports its outcome through a CallListener, while the three cosign variants call the service
 * directly and send failures to the model. Every cosign variant reads the report version from the
 * model's loaded report, so a load must have succeeded first. After a successful cosign the
 * leading order is removed from the table, the worklist is refreshed and the tab is closed; a
 * failed load also closes the tab.
 */
package com.syrobex.rwl.doubleread.prt;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewParameters;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.searching.RefreshableSearcher;
import com.syrobex.lib.desktoputilities.table.TableItemRemover;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.doubleread.DoubleReadingServiceOperations;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordCloser;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;

/**
 * Controller to interface between the services layer and the views.
 */
public class DoubleReadingPatientRecordTabController {
	private final DoubleReadingServiceOperations mServiceOperations;
	/**
	 * Package-visible, unlike the other fields; holds the review item and loaded report that every
	 * handler reads, and receives the resulting state changes.
	 */
	final DoubleReadingPatientRecordTabModel mModel;
	private final RefreshableSearcher mWorklistRefresher;
	private final PatientRecordCloser mPatientRecordCloser;
	private final TableItemRemover<WorklistOrder> mItemRemover;

	public DoubleReadingPatientRecordTabController(
			DoubleReadingServiceOperations serviceOperations,
			DoubleReadingPatientRecordTabModel model,
			RefreshableSearcher worklistRefresher,
			PatientRecordCloser patientRecordCloser,
			TableItemRemover<WorklistOrder> itemRemover) {
		mServiceOperations = serviceOperations;
		mModel = model;
		mWorklistRefresher = worklistRefresher;
		mPatientRecordCloser = patientRecordCloser;
		mItemRemover = itemRemover;
	}

	/**
	 * This is called to get a reviewable item to display on the panel
	 */
	public void startReportReview() {
		final ReportReviewItem mItem = mModel.getReviewItem();
		DebugUtilities.printTrace("Starting report review for " + mItem);
		// Listeners are told before the service call so the view can show a loading state; the
		// outcome arrives through the listener built below.
		mModel.reviewLoading();
		CallListener<ReportToReview> startReportReviewListener = createStartReportReviewListener();
		mServiceOperations.startReportReview(mItem, startReportReviewListener);
	}

	/**
	 * The user has clicked on CoSign in the panel
	 */
	public void handleCoSign(ReportReviewFeedback feedback){
		DebugUtilities.printTrace("User clicked on \"CoSign\" for " + mModel.getReviewItem().toString());
		try {
			// getReportToReview stays null until reviewLoaded has run, so this needs a
			// successfully loaded report.
			String reportVersion = mModel.getReportToReview().getReportVersion();
			mServiceOperations.cosign(mModel.getReviewItem(), feedback, reportVersion);
			// Reached only when cosign returns without a ServiceException; on failure the tab
			// stays open and the model passes the exception to its listener.
			handleCosignSucceeded();
		} catch (ServiceException e) {
			DebugUtilities.printException("Error cosigning " + mModel.getReviewItem(), e);
			mModel.cosignFailed(e);
		}
	}

	/**
	 * A discrepancy has been found in the report
	 */
	public void handleDiscrepancyFoundAction() {
		mModel.setEditMode(true);
	}

	public void handleCancelEdit() {
		mModel.setEditMode(false);
	}

	/**
	 * These three handlers only forward UI flags to the model, which recomputes whether cosigning
	 * with edits is allowed.
	 */
	public void handleFeedBackAvailability(boolean feedbackAvailable) {
		mModel.setFeedbackAvailable(feedbackAvailable);
	}

	public void handleContentChanged(boolean contentChanged) {
		mModel.setReportContentChanged(contentChanged);
	}

	public void handleDiagnosticCodesChanged(boolean codesChanged) {
		mModel.setDiagnosticCodesChanged(codesChanged);
	}

	public void handleCosignWithEdits(ReportReviewFeedback feedback, EditorContentProvider editorContentProvider, Optional<ImmutableSet<DiagnosticCode>> diagnosticCodes) {
		DebugUtilities.printTrace("User clicked on \"Sign and Send feedback\" for " + mModel.getReviewItem().toString());
		try{
			// Arguments are evaluated left to right, so the editor content is read before the
			// service is called; an EditorException skips the cosign and takes the same failure
			// path as a service error.
			mServiceOperations.cosignWithEdit(mModel.getReviewItem(), feedback,
					editorContentProvider.getContent(), mModel.getReportToReview().getReportVersion(),
					ReportReviewParameters.create(diagnosticCodes));
			handleCosignSucceeded();
		} catch (ServiceException | EditorException e) {
			DebugUtilities.printException("Error cosigning with edits " + mModel.getReviewItem(), e);
			mModel.cosignFailed(e);
		}
	}

	public void handleCosignReviewApproval() {
		DebugUtilities.printTrace("User clicked on \"Co-Sign\" (ReviewApproval) for " + mModel.getReviewItem().toString());
		try{
			// Review approval sends no feedback, only the item and the loaded report version.
			mServiceOperations.cosignApprovalReview(mModel.getReviewItem(), mModel.getReportToReview().getReportVersion());
			handleCosignSucceeded();
		} catch (ServiceException e) {
			DebugUtilities.printException("Error cosigning ReviewApproval " + mModel.getReviewItem(), e);
			mModel.cosignFailed(e);
		}
	}

	private CallListener<ReportToReview> createStartReportReviewListener() {
		CallListener<ReportToReview> startReportReviewListener = new CallAdapter<ReportToReview>() {
			@Override
			public void handleSuccess(ReportToReview reviewItem) {
				DebugUtilities.printTrace("Successfully loaded review item [" + mModel.getReviewItem() + "].");
				mModel.reviewLoaded(reviewItem);
			}

			@Override
			public void handleException(Exception e) {
				DebugUtilities.printException("Failed to start review for item [" + mModel.getReviewItem() + "]", e);
				mModel.reviewLoadingFailed(e);
				// A failed load leaves nothing to review, so the worklist is refreshed and the tab
				// closed just as after a cosign.
				closeItem();
			}
		};
		return startReportReviewListener;
	}

	private void handleCosignSucceeded() {
		// Marking the model cosigned first makes its hasChangesToLose return false before the
		// order is removed and the tab closes.
		mModel.cosignSucceeded();
		mItemRemover.remove(mModel.getReviewItem().getLeadingOrder());
		closeItem();
	}

	final void closeItem() {
		// Refresh worklist
		mWorklistRefresher.refresh();

		// Close patient record tab
		mPatientRecordCloser.closePatientRecord();
	}

	interface DiagnosticCodeProvider {
		Optional<ImmutableSet<DiagnosticCode>> getNewCodes();
	}

	/**
	 * getContent may throw EditorException, which handleCosignWithEdits treats as a cosign
	 * failure.
	 */
	interface EditorContentProvider {
		String getContent() throws EditorException;
	}

	interface FeedbackProvider {
		Optional<ReportReviewFeedback> getFeedback();
	}
}
