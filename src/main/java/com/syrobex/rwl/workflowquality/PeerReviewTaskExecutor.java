/*
 * Runs peer review service calls asynchronously on a supplied TaskExecutor and returns TaskFutures
 * to callers. These calls are submit, reject, existence check, and fetching the opinion and action
 * fields. The constructor builds one logging task per operation, and each public method feeds its
 * input to the matching task and hands that task to the executor. Submit and reject first ask the
 * AssignedPeerReviewProvider, on the calling thread, whether the accession number has an assigned
 * review. On success they publish a PeerReviewListChangedEvent carrying that flag. Inside the
 * tasks the provider is consulted again to choose between the request-based and the plain service
 * calls.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.datamodels.workflowquality.PeerReviewType;
import com.syrobex.tools.lib.WrapEnum;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;
import com.syrobex.datamodels.workflowquality.PeerReviewAssignStatus;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;

import com.google.common.base.Optional;

import java.util.Collection;

public class PeerReviewTaskExecutor {

	private final TaskExecutor mTaskExecutor;

	final PeerReviewServiceWrapper mPeerReviewServiceWrapper;
	final AssignedPeerReviewProvider mAssignedPeerReviewProvider;

	/**
	 * One task per service operation, built in the constructor and reused for every call of the
	 * matching public method.
	 */
	private final ExecutableTask<String, PeerReviewAssignResult> mRejectPeerReviewTask;
	private final ExecutableTask<PeerReview, PeerReview> mSubmitPeerReviewTask;
	private final ExecutableTask<String, Boolean> mCheckForExistingReviewTask;
	private final ExecutableTask<Void, Collection<CustomUserField>> mFetchOpinionsTask;
	private final ExecutableTask<Void, Collection<CustomUserField>> mFetchActionsTask;

	/**
	 * Receives a PeerReviewListChangedEvent after each successful submit or reject; existence
	 * checks and field fetches publish nothing.
	 */
	final EventBus mPeerReviewEventBus;

	PeerReviewTaskExecutor(PeerReviewServiceWrapper peerReviewServiceWrapper,
			AssignedPeerReviewProvider assignedPeerReviewProvider, EventBus peerReviewEventBus,
			TaskExecutor taskExecutor) {
		mPeerReviewServiceWrapper = peerReviewServiceWrapper;
		mAssignedPeerReviewProvider = assignedPeerReviewProvider;
		mPeerReviewEventBus = peerReviewEventBus;
		mTaskExecutor = taskExecutor;

		mRejectPeerReviewTask = createRejectPeerReviewTask();
		mSubmitPeerReviewTask = createSubmitPeerReviewTask();
		mCheckForExistingReviewTask = createCheckForExistingReviewTask();
		mFetchOpinionsTask = createFetchOpinionsTask();
		mFetchActionsTask = createFetchActionsTask();
	}

	public TaskFuture<PeerReview> submitPeerReview(PeerReview peerReview) {
		// Evaluated before scheduling, so an unassigned accession submitted with ASSIGNED type
		// throws IllegalStateException here on the caller's thread rather than inside the task.
		// The event flag is also fixed at this point.
		boolean isAssignedReview = checkIfAssignedPeerReview(peerReview);
		return mSubmitPeerReviewTask.setInput(peerReview).onSuccess(publishPeerReviewListChangedEvent(isAssignedReview))
			.executeWith(mTaskExecutor);
	}

	public TaskFuture<PeerReviewAssignResult> rejectPeerReview(String accessionNumber) {
		// Captured now for the success event only; the task looks the assignment up again when it
		// runs, so the two can disagree if the provider changes in between.
		boolean isAssignedReview = checkIsAssigned(accessionNumber);
		return mRejectPeerReviewTask.setInput(accessionNumber).onSuccess(publishPeerReviewListChangedEvent(isAssignedReview))
			.executeWith(mTaskExecutor);
	}

	public TaskFuture<Boolean> hasPeerReview(String accessionNumber) {
		return mCheckForExistingReviewTask.setInput(accessionNumber).executeWith(mTaskExecutor);
	}

	public TaskFuture<Collection<CustomUserField>> fetchPeerReviewOpinions() {
		return mFetchOpinionsTask.executeWith(mTaskExecutor);
	}

	public TaskFuture<Collection<CustomUserField>> fetchPeerReviewActions() {
		return mFetchActionsTask.executeWith(mTaskExecutor);
	}

	private ExecutableTask<PeerReview, PeerReview> createSubmitPeerReviewTask() {
		return TaskExecutors.newExecutableTaskWithLogging(new Task<PeerReview, PeerReview>() {
			@Override
			public PeerReview execute(PeerReview peerReview) throws Exception {
				// Re-evaluated against the provider's state at execution time; an assigned
				// accession whose review type is not ASSIGNED falls through to the plain submit
				// below.
				if (checkIfAssignedPeerReview(peerReview)) {
					long requestId = mAssignedPeerReviewProvider.get(peerReview.getAccessionNumber()).get()
						.getPeerReviewRequestId();
					// The request id links this submission to the assignment that requested it.
					return mPeerReviewServiceWrapper.submitRequestedPeerReview(peerReview, requestId);
				}
				return mPeerReviewServiceWrapper.submitPeerReview(peerReview);
			}
		}).setActionName("Submit").setItemName("Peer Review");
	}

	private ExecutableTask<String, PeerReviewAssignResult> createRejectPeerReviewTask() {
		return TaskExecutors.newExecutableTaskWithLogging(new Task<String, PeerReviewAssignResult>() {
			@Override
			public PeerReviewAssignResult execute(String accessionNumber) throws Exception {
				// Assigned accessions are rejected by request id, and the service's result is
				// passed through unchanged.
				Optional<AssignedPeerReview> assignedPeerReview = mAssignedPeerReviewProvider.get(accessionNumber);
				if (assignedPeerReview.isPresent()) {
					long requestId = assignedPeerReview.get().getPeerReviewRequestId();
					return mPeerReviewServiceWrapper.rejectPeerReviewRequest(requestId);
				}
				mPeerReviewServiceWrapper.rejectPeerReview(accessionNumber);
				//We always reject the peer review so return a successful result here to complete the pattern
				PeerReviewAssignResult.Builder builder = new PeerReviewAssignResult.Builder();
				// This path sets only the status on the result; no other fields are filled in.
				builder.assignPeerReviewResult(new WrapEnum<PeerReviewAssignStatus>(PeerReviewAssignStatus.SUCCESS));
				return builder.build();
			}
		}).setActionName("Reject").setItemName("Peer Review");
	}

	private ExecutableTask<String, Boolean> createCheckForExistingReviewTask() {
		return TaskExecutors.newExecutableTaskWithLogging(new Task<String, Boolean>() {
			@Override
			public Boolean execute(String accessionNumber) throws Exception {
				return mPeerReviewServiceWrapper.hasPeerReview(accessionNumber);
			}
		}).setActionName("Check for existing").setItemName("Peer Review");
	}

	private ExecutableTask<Void, Collection<CustomUserField>> createFetchActionsTask() {
		return TaskExecutors.newExecutableTaskWithLogging(new Task<Void, Collection<CustomUserField>>() {
			@Override
			public Collection<CustomUserField> execute(Void v) throws Exception {
				return mPeerReviewServiceWrapper.getAllActions();
			}
		}).setActionName("Fetch").setItemName("Peer Review Actions");
	}

	private ExecutableTask<Void, Collection<CustomUserField>> createFetchOpinionsTask() {
		return TaskExecutors.newExecutableTaskWithLogging(new Task<Void, Collection<CustomUserField>>() {
			@Override
			public Collection<CustomUserField> execute(Void v) throws Exception {
				return mPeerReviewServiceWrapper.getAllOpinions();
			}
		}).setActionName("Fetch").setItemName("Peer Review Opinions");
	}

	/**
	 * Generic in the result type so one helper serves both the PeerReview and the
	 * PeerReviewAssignResult tasks; the result is ignored and only the flag captured at call time
	 * is published.
	 */
	private <R> TaskResultHandler<R> publishPeerReviewListChangedEvent(final boolean isAssigned) {
		return new TaskResultHandler<R>() {
			@Override
			public void handle(R r) {
				mPeerReviewEventBus.publish(new PeerReviewListChangedEvent(isAssigned));
			}
		};
	}

	/**
	 * True only when the provider holds an assignment and the review is typed ASSIGNED. Assigned
	 * plus another type gives false, so a plain submit follows. Unassigned plus ASSIGNED fails
	 * checkState with IllegalStateException. Unassigned plus any other type gives false.
	 */
	final boolean checkIfAssignedPeerReview(PeerReview review) {

		if (checkIsAssigned(review.getAccessionNumber())) {
			return review.getType() == PeerReviewType.ASSIGNED;
		}
		Preconditions.checkState(review.getType() != PeerReviewType.ASSIGNED,
			"Should not submit an unassigned peer review with ASSIGNED type");
		return false;
	}

	/**
	 * Presence of an assignment is the sole test, and the provider is queried afresh on every
	 * call.
	 */
	private boolean checkIsAssigned(String accessionNumber) {
		return mAssignedPeerReviewProvider.get(accessionNumber).isPresent();
	}
}
