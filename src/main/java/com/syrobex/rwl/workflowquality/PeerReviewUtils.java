/*
 * Static helpers linking peer review to worklist orders and the record-closing flow. A predicate
 * picks orders eligible for review, and a live list view maps assigned reviews to their orders.
 * Two factories build ReadyToCloseCommands. One is for a required prior review and offers to
 * reject it through the PeerReviewTaskExecutor or start it through the review model. The other
 * handles pending review edits by logging a skip or by reselecting the order.
 */
package com.syrobex.rwl.workflowquality;

import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.rwl.util.WorklistOrderUtils.hasAvailableReport;
import static com.syrobex.rwl.util.WorklistOrderUtils.hasBeenInterpretedBySameRadiologist;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;

import java.util.List;

public class PeerReviewUtils {
	/**
	 * Stateless, so this single instance is shared by every view extractOrders returns.
	 */
	private static final Function<AssignedPeerReview, WorklistOrder> ORDER_EXTRACTOR = createOrderExtractor();

	/**
	 * An order qualifies only if it has a report available under the given HL7 status config and
	 * was not interpreted by the radiologist identified by reviewerRisId, so reviewers are not
	 * offered their own reads.
	 */
	static Predicate<WorklistOrder> createCandidateToPeerReview(final Hl7OrderStatusConfig config,
			final String reviewerRisId) {
		return new Predicate<WorklistOrder>() {
			@Override
			public boolean apply(WorklistOrder order) {
				return hasAvailableReport(order, config) &&
					!hasBeenInterpretedBySameRadiologist(order, reviewerRisId);
			}
		};
	}

	public static List<WorklistOrder> extractOrders(List<AssignedPeerReview> reviews) {
		// Guava's Lists.transform returns a lazy view, not a copy: getOrderToReview runs on each
		// element access, and later changes to reviews show through.
		return Lists.transform(reviews, ORDER_EXTRACTOR);
	}

	static ClosingMetadata createNonReadyToCloseMedatadata(final WorklistOrder order,
									  final PeerReviewTaskExecutor executor,
									  final RetrospectivePeerReviewModel model,
									  DateTimeFormatter formatter) {
		// The command lets the user reject the required review or start it now instead of simply
		// closing.
		ReadyToCloseCommand command = getReadyToCloseCommand(order, executor, model);

		return ClosingMetadata.createNonReadyToCloseMedatadata(ClosingContext.PEER_REVIEW,
				buildReason(order, formatter), command);
	}

	private static ReadyToCloseCommand getReadyToCloseCommand(final WorklistOrder order, final PeerReviewTaskExecutor executor, final RetrospectivePeerReviewModel model) {
		ReadyToCloseCommand readyToCloseCommand = new ReadyToCloseCommand() {
			@Override
			public void close() {
				printTrace("User rejected PeerReview from ReadyToCloseCommand for Acc# " + order.getAccessionNumber());
				// The returned TaskFuture is dropped, so close() returns before the reject
				// finishes and its outcome is not checked here.
				executor.rejectPeerReview(order.getAccessionNumber());
			}

			@Override
			public void cancelWithAction() {
				printTrace("User selected Review Now from ReadyToCloseCommand for Acc# " + order.getAccessionNumber());
				// Starts the review through the model's current RetrospectivePeerReview.
				model.getRetrospectivePeerReview().reviewNow();
			}

			@Override
			public void cancel() {
				// do nothing
			}

			@Override
			public String[] getDialogOptionLabels() {
				return new String[] { "Reject", "Review Now", "Cancel" };
			}
		};
		return readyToCloseCommand;
	}

	private static String buildReason(WorklistOrder order, DateTimeFormatter formatter) {
		StringBuilder reason = new StringBuilder(100);
		// Example: accession A100 yields this line and a newline, then "Acc: A100" and two spaces,
		// then the formatted study date, a space and the description.
		reason.append("You are required to conduct a peer review for prior: \n");
		reason.append("Acc: ").append(order.getAccessionNumber());
		reason.append("  ").append(getStudyDate(order, formatter)).append(" ").append(getStudyDescription(order));
		return reason.toString();
	}

	private static String getStudyDate(WorklistOrder order, DateTimeFormatter formatter) {
		return formatter.formatDate(WorklistOrderUtils.getOrderStudyDate(order));
	}

	private static String getStudyDescription(WorklistOrder order) {
		WorklistOrderDescriptionExtractor extractor = new WorklistOrderDescriptionExtractor();
		String desc = extractor.extractValue(order);
		// A null description becomes empty so the reason text never shows "null"; the space before
		// it stays.
		return desc == null ? "" : desc;
	}

	private static Function<AssignedPeerReview, WorklistOrder> createOrderExtractor() {
		return new Function<AssignedPeerReview, WorklistOrder>() {
			@Override
			public WorklistOrder apply(AssignedPeerReview review) {
				return review.getOrderToReview();
			}
		};
	}

	static ReadyToCloseCommand createReadyToCloseCommand(final String accessionNumber, final PatientOrderTableInterface poti) {
		return new ReadyToCloseCommand() {
			@Override
			public void close() {
				// Only logs; no state is changed here.
				printTrace("Discarding changes to the peer review for accession number " + accessionNumber);
			}

			@Override
			public void cancelWithAction() {
				// Handled exactly like cancel; this command offers only two labels.
				cancel();
			}

			@Override
			public void cancel() {
				printTrace("Cancelling close of patient record tab." +
					" There are pending modifications to the peer review for accession number " + accessionNumber);
				// Reselects the order by accession number in the patient order table.
				poti.selectWorklistOrder(accessionNumber);
			}

			@Override
			public String[] getDialogOptionLabels() {
				return new String[] {"Skip Peer Review", "Continue Peer Review"};
			}
		};
	}
}
