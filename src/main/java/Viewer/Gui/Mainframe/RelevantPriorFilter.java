/*
 * Static helpers that narrow study and order-group lists to relevant priors, and map candidate
 * patient ids onto the current patient. Each filtering call builds a fresh RelevantOrderFilter
 * from the given RelevantPriorManager to judge relevance. Patient-id mapping reads the
 * CandidatePatientIdManager, either passed in or reached through the viewing frame's relevant
 * prior manager. A null candidate set from that manager is treated as empty everywhere.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.OrderGroup;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableSet;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class RelevantPriorFilter {

	/**
	 * @return a transformer mapping a study to the current patient-id if its patient-id is a
	 *         candidate patient-id, or to its own patient-id otherwise.
	 */
	@SuppressWarnings("rawtypes")
	public static Transformer createPatientIdTransformer(final ViewingFrame viewingFrame) {
		// Reached through the frame state's relevant prior manager.
		final CandidatePatientIdManager candidatePatientIdManager = viewingFrame.getFrameState().getRelevantPriorManager().getCandidatePatientIdManager();

		final Set<String> patientIds = candidatePatientIdsOf(candidatePatientIdManager);

		// Read once here, so the transformer keeps mapping to this id even if the manager's
		// current patient changes later.
		final String currentPatientId = candidatePatientIdManager.getCurrentPatientId();

		return new Transformer() {
			@Override
			public Object transform(Object object) {
				// Example: with candidates {P2, P3} and current P1, a study of P2 maps to P1 and a
				// study of P4 stays P4.
				final String anotherPatientId = ((Study) object).getPatient().getPatientId();
				if (patientIds.contains(anotherPatientId)) {
					return currentPatientId;
				}
				return anotherPatientId;
			}
		};
	}

	/**
	 * @return the current patient-id if the given one is a candidate patient-id, otherwise the given patient-id
	 */
	public static String resolvePatientId(final ViewingFrame viewingFrame, final String patientId) {
		final CandidatePatientIdManager candidatePatientIdManager = viewingFrame.getFrameState().getRelevantPriorManager().getCandidatePatientIdManager();
		final Set<String> patientIds = candidatePatientIdsOf(candidatePatientIdManager);
		final String currentPatientId = candidatePatientIdManager.getCurrentPatientId();
		// Same rule as the transformer above, applied to a single id.
		if (patientIds.contains(patientId)) {
			return currentPatientId;
		}
		return patientId;
	}

	public static List<OrderGroup> filterRelevantStudies(List<OrderGroup> candidateStudies, RelevantPriorManager manager) {
		final RelevantOrderFilter spec = createRelevanceChecker(manager);

		return CollectionUtilities.filter(candidateStudies, new Predicate() {
			@Override
			public boolean evaluate(final Object object) {
				final OrderGroup x = (OrderGroup) object;
				// A group is kept when the filter judges its order id relevant.
				return spec.isRelevantOrder(x.getOrderId());
			}
		});
	}

	/**
	 * Check if the given single order is relevant according to the relevant prior manager.
	 */
	public static boolean isRelevantOrder(final OrderId orderId, final RelevantPriorManager manager) {
		final RelevantOrderFilter spec = createRelevanceChecker(manager);
		return spec.isRelevantOrder(orderId);
	}

	public static List<Study> filterRelevantKeys(final List<Study> items, final RelevantPriorManager manager) {
		final RelevantOrderFilter spec = createRelevanceChecker(manager);

		return CollectionUtilities.filter(items, new Predicate() {
			@Override
			public boolean evaluate(final Object object) {
				final Study x = (Study) object;
				// This filter uses isRelevantStudy on the study itself, unlike the order-id checks
				// used by the other filters.
				return spec.isRelevantStudy(x);
			}
		});
	}

	/**
	 * Keeps relevant orders, but only items from the current patient or from
	 * patients listed in the "candidate patient-id manager".
	 */
	static List<Study> filterCandidatePriors(final List<Study> candidates,
			final RelevantPriorManager manager,
			final CandidatePatientIdManager candidatePatientIdManager) {
		final RelevantOrderFilter spec = createRelevanceChecker(manager);

		// This set also holds the current patient id, so the current patient's studies pass the
		// patient test.
		final Set<String> patientIds = candidatePatientIdsWithCurrent(candidatePatientIdManager);

		return CollectionUtilities.filter(candidates, new Predicate() {
			@Override
			public boolean evaluate(final Object object) {
				final Study x = (Study) object;
				// Both tests must hold: the patient is current or a candidate, and the study's
				// order id is relevant.
				return patientIds.contains(x.getPatient().getPatientId()) && spec
						.isRelevantOrder(new StudyOrderId(x));
			}
		});
	}

	public static List<Study> excludeOrders(final ImmutableSet<OrderId> itemsToExclude, final List<Study> items,
											 final RelevantPriorManager manager,
											 final CandidatePatientIdManager candidatePatientIdManager) {
		// Candidate filtering runs first, then studies whose order id is in the exclusion set are
		// dropped; the remaining order is kept.
		return removeMatching(itemsToExclude, filterCandidatePriors(items, manager, candidatePatientIdManager));
	}

	private static List<Study> removeMatching(final ImmutableSet<OrderId> itemsToExclude, final List<Study> items) {
		final List<Study> result = new ArrayList<>();
		for (final Study candidate : items) {
			// A new StudyOrderId is built for each study, so matching relies on its equality with
			// the ids in the set.
			if (itemsToExclude.contains(new StudyOrderId(candidate))) {
				//matching
			}
			else {
				result.add(candidate);
			}
		}
		return result;
	}

	/**
	 * Returns the manager's own set as it is, or a new empty set when it reports null.
	 */
	public static Set<String> candidatePatientIdsOf(final CandidatePatientIdManager candidatePatientIdManager) {
		Set<String> allPatientIds = candidatePatientIdManager.getCandidatePatientIds();
		if (allPatientIds == null) {
			// the manager may report no candidates
			allPatientIds = new HashSet<>();
		}
		return allPatientIds;
	}

	private static Set<String> candidatePatientIdsWithCurrent(final CandidatePatientIdManager candidatePatientIdManager) {
		Set<String> allPatientIds = candidatePatientIdManager.getCandidatePatientIds();
		if (allPatientIds == null) {
			// the manager may report no candidates
			allPatientIds = new HashSet<>();
		}
		// The current patient id is added to whichever set was obtained above.
		allPatientIds.add(candidatePatientIdManager.getCurrentPatientId());
		return allPatientIds;
	}

	private static RelevantOrderFilter createRelevanceChecker(final RelevantPriorManager manager) {
		return new RelevantOrderFilter(manager);
	}

}
