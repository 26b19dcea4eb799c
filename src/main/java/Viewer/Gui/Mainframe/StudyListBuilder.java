/*
 * Builds prior-study lists for an order or a patient, and splits them around the studies that
 * match the order. Priors come from the DICOM series set and the local study registry, for the
 * current patient and any relevant candidate patients. They may be filtered for relevance, get the
 * current study added if it is missing, and are then sorted with the OrderGroup comparator.
 * partitionPriors splits the sorted list at the first match, or puts everything in the unmatched
 * group when nothing matches.
 */
package Viewer.Gui.Mainframe;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import Viewer.Layout.StudyMatcher;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.OrderGroup;
import Viewer.StudyInfo.Patient;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.StudyInfo.StudyRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Builds prior study lists partitioned around the matching orders.
 */
public class StudyListBuilder {

	/**
	 * An invalid item yields an empty set. Otherwise the first id carries patient, accession and
	 * study UID, and each linked accession adds an id with only patient and accession.
	 */
	public static ImmutableSet<OrderId> orderIdsFor(final UniversalWorkflowItemId item) {
		if (!ClosingOrderUtilities.isOrderItemValid(item)) {
			return ImmutableSet.of();
		}

		ImmutableSet.Builder<OrderId> ids = ImmutableSet.builder();
		ids.add(new StudyOrderId(item.getPatientId(), item.getAccessionNumber(),
				item.getStudyInstanceUid()));
		for (String linkedAccessionNumber : item.getLinkedAcccessionNumbers()) {
			ids.add(new StudyOrderId(item.getPatientId(), linkedAccessionNumber));
		}
		return ids.build();
	}

	/**
	 * Groups priors in the following categories:
	 *   - non-matching priors (prior to the order)
	 *   - matching priors (relevant for the order)
	 *   - non-matching priors (posterior to the order)
	 *   - non-relevant priors
	 *
	 * If no prior matches, all priors are bundled as "non-relevant".
	 * Priors are sorted with the OrderGroup comparator before grouping.
	 *
	 * @return priors grouped as described (or an empty partition)
	 */
	public static StudyPartition<OrderGroup> buildPriorsForOrder(final OrderId selectedOrder,
			final Function<OrderId, Boolean> match,
			final UniversalWorkflowItemId currentItem, final RelevantPriorManager relevantPriorManager,
			final ReferencedSeriesSet seriesSet, final StudyRegistry studyRegistry, final boolean patientIdRebinding) {
		// Priors are collected for the selected order's patient, which may differ from the current
		// item's patient.
		final String patientId = selectedOrder.getPatientId();
		final List<OrderGroup> sortedPriors = findRelevantPriors(patientId, currentItem, relevantPriorManager, seriesSet, studyRegistry, patientIdRebinding);

		return partitionPriors(sortedPriors, match);
	}

	/**
	 * Groups priors in the following categories:
	 *   - non-matching priors (prior to the order)
	 *   - matching priors (relevant for the order)
	 *   - non-matching priors (posterior to the order)
	 *   - non-relevant priors
	 *
	 *
	 * Priors are sorted with the OrderGroup comparator before grouping.
	 *
	 * @return priors grouped as described (or an empty partition)
	 */
	public static StudyPartition<OrderGroup> buildPriorsForPatient(final String patientId, final List<OrderGroup> groups,
			final Function<OrderId, Boolean> match,
			final UniversalWorkflowItemId currentItem, final RelevantPriorManager relevantPriorManager, final boolean candidatePatientRelevancy) {
		final List<OrderGroup> sortedPriors = sortedPriors(patientId, groups, currentItem, relevantPriorManager, candidatePatientRelevancy);
		return partitionPriors(sortedPriors, match);
	}

	public static StudyPartition<OrderGroup> buildPriorsForView(final ViewingFrame frame) {
		final UniversalWorkflowItemId item = frame.getFrameState().getWorkflowItemId();
		// Relevance comes from the frame state, the registry is the local study cache, and
		// relevance filtering is always on.
		return buildPriorsForOrder(
				ClosingOrderUtilities.toOrderId(item),
				frame.getFrameState()::isOrderRelevant,
				item,
				frame.getFrameState().getRelevantPriorManager(),
				frame.getViewerSession().getStudyInfo(),
				frame.getFrameState().getLocalStudyCache(),
				true);
	}

	private static StudyPartition<OrderGroup> partitionPriors(
			final List<OrderGroup> sortedPriors, final Function<OrderId, Boolean> match) {
		// An empty list yields a partition of four empty lists.
		if (sortedPriors.isEmpty()) {
			return emptyPartition();
		}

		final List<OrderGroup> nonMatchingBefore = new ArrayList<>();
		final List<OrderGroup> matching = new ArrayList<>();
		final List<OrderGroup> nonMatchingAfter = new ArrayList<>();
		final List<OrderGroup> unmatched = new ArrayList<>();

		// Index of the first matching prior, or -1 if none match; the loops below split the list
		// at this index.
		int matchingPosition = -1;
		for (int position = 0; position < sortedPriors.size(); position++) {
			final OrderGroup study= sortedPriors.get(position);
			if (match.apply(study.getOrderId())) {
				matchingPosition = position;
				break;
			}
		}
		if (matchingPosition == -1) {
			unmatched.addAll(sortedPriors);
		}
		else {
			// Example: sorted [A, B, C, D] where B and D match gives position 1, before = [A],
			// matching = [B, D], after = [C].
			for (int position = 0; position <= matchingPosition; position++) {
				final OrderGroup study= sortedPriors.get(position);
				if (match.apply(study.getOrderId())) {
					matching.add(study);
				}
				else {
					nonMatchingBefore.add(study);
				}
			}
			// Matches after the first one still go to the matching group, so that group need not
			// be contiguous in the sorted order.
			for (int position = matchingPosition + 1; position < sortedPriors.size(); position++) {
				final OrderGroup study= sortedPriors.get(position);
				if (match.apply(study.getOrderId())) {
					matching.add(study);
				}
				else {
					nonMatchingAfter.add(study);
				}
			}
		}
		return new StudyPartitionImpl<>(nonMatchingBefore, matching, nonMatchingAfter, unmatched);
	}

	public static <T> StudyPartition<T> emptyPartition() {
		return new StudyPartitionImpl<>(ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of());
	}

	private static List<OrderGroup> addCurrentStudy(final String patientId, final List<OrderGroup> priors,
			final UniversalWorkflowItemId item) {
		//need to explicitly add in the current study
		final List<OrderGroup> extended = new ArrayList<>(priors);

		final OrderId orderId = ClosingOrderUtilities.toOrderId(item);
		// The current study is added only for a valid item whose order belongs to the requested
		// patient, and only if no prior has an equal order id.
		if (ClosingOrderUtilities.isOrderItemValid(item) && StudyMatcher.matchesPatientId(orderId, patientId)) {
			boolean currentStudyExists = false;
			for (OrderGroup study : extended) {
				if (orderId.equals(study.getOrderId())) {
					currentStudyExists = true;
					break;
				}
			}
			if (!currentStudyExists) {
				//this is the current study, we are missing it from the prior list
				extended.add(new OrderGroup(orderId));
			}
		}
		return extended;
	}
	private static List<OrderGroup> sortedPriors(String patientId, List<OrderGroup> priors, UniversalWorkflowItemId item, RelevantPriorManager relevantPriorManager, boolean candidateRelevanceEnabled) {
		// Relevance filtering runs before the current study is added, so the current study is kept
		// even when it is not judged relevant.
		if (candidateRelevanceEnabled) {
			priors = RelevantPriorFilter.filterRelevantStudies(priors, relevantPriorManager);
		}
		priors = addCurrentStudy(patientId, priors, item);
		Collections.sort(priors, OrderGroup.comparator());
		return priors;
	}

	private static List<OrderGroup> findRelevantPriors(final String currentPatientId,
			final UniversalWorkflowItemId currentItem,
			final RelevantPriorManager relevantPriorManager, final ReferencedSeriesSet seriesSet,
			final StudyRegistry studyRegistry, final boolean patientIdRebinding) {
		final List<OrderGroup> priors;
		// Without a manager the list stays empty, so the current study is not added and the
		// resulting partition is empty.
		if (relevantPriorManager == null) {
			priors = new ArrayList<>();
		}
		else {
			final List<OrderGroup> allRelevant = collectStudies(currentPatientId, relevantPriorManager, seriesSet, studyRegistry);
			// Here the rebinding flag only switches relevance filtering; patient matching in
			// collectStudies decides on its own.
			priors = sortedPriors(currentPatientId, allRelevant, currentItem, relevantPriorManager, patientIdRebinding);
		}
		return priors;
	}

	/**
	 * @param seriesSet
	 *        available dicom data
	 * @return priors for the patient identified by <code>patientId</code>
	 */
	public static List<OrderGroup> collectStudies(final String patientId,
			final RelevantPriorManager relevantPriorManager,
			final ReferencedSeriesSet seriesSet, final StudyRegistry studyRegistry) {

		final CandidatePatientIdManager candidatePatientIdManager = relevantPriorManager.getCandidatePatientIdManager();
		final Set<String> ids = new HashSet<>();

		// The current patient is always included; a candidate joins only if the candidate manager
		// or the prior manager judges it relevant.
		ids.add(candidatePatientIdManager.getCurrentPatientId());
		final Set<String> candidates = candidatePatientIdManager.getCandidatePatientIds();
		if (candidates != null) {
			for (final String candidate : candidates) {
				if (candidatePatientIdManager.isCandidatePatientRelevant(candidate) || relevantPriorManager.hasRelevantOrder(candidate)) {
					ids.add(candidate);
				}
			}
		}

		// Example: current P1 and relevant candidate P2. A request for P1 keeps studies of P1 and
		// P2, while a request for P9 keeps only P9.
		final boolean patientIdRebinding = ids.contains(patientId);

		return OrderGroup.groupOrders(seriesSet, studyRegistry,
				seriesSet.getStudies().stream()
						.filter(study -> {
							final Patient patient = study.getPatient();
							if (patientIdRebinding) {
								return ids.contains(patient.getPatientId());
							} else {
								return patientId.equals(patient.getPatientId());
							}
						}).collect(Collectors.toList()),
				studyRegistry.getStudies().stream()
						.filter(study -> {
							if (patientIdRebinding) {
								// Registry studies are matched on their patient id, not on
								// a patient object.
								return ids.contains(study.getPatientId());
							} else {
								return patientId.equals(study.getPatientId());
							}
						}).collect(Collectors.toList()));
	}
}
