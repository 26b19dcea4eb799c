/*
 * Implements the version 1 report-review protocol by passing each call, unchanged, to a client
 * created for that call from the session's base URL, user name and session ID. Only the session
 * provider is held, so calls share no client state and each one pays for client creation. Failures
 * from creating the client or from the request reach the caller as ServiceException.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.review.ReportReviewItemId;
import com.syrobex.datamodels.worklist.review.ReportReviewItemQueryResult;
import com.syrobex.datamodels.worklist.review.ReportReviewParameters;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reportreviewservice.lib.ReportReviewClient;
import com.syrobex.reportreviewservice.lib.ReportReviewService1;

class ReportReviewServiceImpl implements ReportReviewService1 {
	
	private final SessionInfoProvider mSessionInfoProvider;

	public ReportReviewServiceImpl(SessionInfoProvider sessionInfoProvider) {
		// A null provider is rejected here with NullPointerException rather than on the first
		// service call.
		mSessionInfoProvider = Preconditions.checkNotNull(sessionInfoProvider);
	}

	@Override
	public ReportToReview startReportReview(ReportReviewItemId reportReviewItemId) throws ServiceException {
		// Start and cancel run on separate client instances, so nothing links them in this object
		// beyond the reportReviewItemId passed to each.
		return createReportReviewServiceClient().startReportReview(reportReviewItemId);
	}

	@Override
	public void cancelReportReview(ReportReviewItemId reportReviewItemId) throws ServiceException {
		createReportReviewServiceClient().cancelReportReview(reportReviewItemId);
	}

	@Override
	public void cosignModifiedReport(ReportReviewItemId reportReviewItemId, ReportReviewFeedback feedback,
			String comment, String eIdOfPersonSigning, ReportReviewParameters parameters) throws ServiceException {
		// All five arguments are passed through as given, with no checks here, so null handling is
		// whatever the client does.
		createReportReviewServiceClient().cosignModifiedReport(reportReviewItemId, feedback, comment, eIdOfPersonSigning, parameters);
	}

	@Override
	public void cosign(ReportReviewItemId reportReviewItemId, ReportReviewFeedback feedback, String userSubmittedInput) throws ServiceException {
		createReportReviewServiceClient().cosign(reportReviewItemId, feedback, userSubmittedInput);
	}

	@Override
	public void cosignReviewApproval(ReportReviewItemId reportReviewItemId, String collaborativeComment) throws ServiceException {
		createReportReviewServiceClient().cosignReviewApproval(reportReviewItemId, collaborativeComment);
	}

	@Override
	public ReportReviewItemQueryResult queryReportReviewItems() throws ServiceException {
		// Takes no arguments, so the query is scoped only by the user name and session ID read
		// when the client is built.
		return createReportReviewServiceClient().queryReportReviewItems();
	}

	@Override
	public ReportReviewFeedbackOptions getReportReviewFeedbackOptions(String orderUid) throws ServiceException {
		return createReportReviewServiceClient().getReportReviewFeedbackOptions(orderUid);
	}

	/**
	 * Called once per public method, reading the provider's current base URL, user name and
	 * session ID each time, so a session change takes effect on the next call.
	 */
	private ReportReviewService1 createReportReviewServiceClient() throws ServiceException {
		return ReportReviewClient.createReportReviewClient(
				mSessionInfoProvider.getBaseUrl(),
				mSessionInfoProvider.getUsername(),
				mSessionInfoProvider.getSessionId());
	}

}
