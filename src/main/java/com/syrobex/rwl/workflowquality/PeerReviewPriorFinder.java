/*
 * Picks, from a patient's orders, the prior that the peer review service flags for review.
 * findPeerReviewPrior keeps the orders accepted by a status-based candidate predicate that also
 * share a procedure code with the leading order, or a modality when the leading order has no
 * procedure codes. It then submits a task to its own tracking executor. That task converts the
 * kept orders to PeerReviewCandidate values, queries the service, and maps the returned accession
 * number back to one of the kept orders. The result reaches the caller through its CallListener,
 * and cancelTask cancels this finder's pending tasks.
 */
package com.syrobex.rwl.workflowquality;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.workflowquality.PeerReviewCandidate;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.GuavaFunctions;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices3;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

class PeerReviewPriorFinder {

    /**
     * This shared, stateless function converts an order into the candidate value sent to the
     * service.
     */
    static final Function<WorklistOrder, PeerReviewCandidate> ORDER_TO_PEER_REVIEW_PRIOR =
        createOrderToReviewPriorFunction();

    /**
     * Each finder owns its executor, so cancelTask only affects queries started by this finder.
     */
    private final TrackingTaskExecutor mPeerReviewPriorTaskExecutor = new TrackingTaskExecutor();
    final PeerReviewServices3 mPeerReviewServices3;
    private final Predicate<WorklistOrder> mCandidateToPeerReviewPredicate;

    PeerReviewPriorFinder(final Hl7OrderStatusConfig hl7OrderStatusConfig, final String validOrderStatusFilter,
        final PeerReviewServices3 peerReviewServices3) {
        // The candidate predicate is built once from the HL7 status config and the filter string,
        // then reused for every search.
        mCandidateToPeerReviewPredicate = PeerReviewUtils
            .createCandidateToPeerReview(hl7OrderStatusConfig, validOrderStatusFilter);
        mPeerReviewServices3 = peerReviewServices3;
    }

    void findPeerReviewPrior(final WorklistOrder leadingOrder, final List<WorklistOrder> orders,
        final CallListener<Optional<WorklistOrder>> callListener) {
        final List<WorklistOrder> priorCandidatesForReview =
            getCandidatesToReview(leadingOrder, orders, mCandidateToPeerReviewPredicate);
        // When no order qualifies, no task is submitted and the listener is never called, so a
        // callback is not guaranteed for every request.
        if (priorCandidatesForReview.isEmpty()) {
            return;
        }

        final Callable<Optional<WorklistOrder>> queryTask = createQueryTask(priorCandidatesForReview);
        mPeerReviewPriorTaskExecutor.execute(queryTask, callListener);

    }

    @VisibleForTesting
    static List<WorklistOrder> getCandidatesToReview(
        final WorklistOrder leadingOrder, final List<WorklistOrder> orders,
        final Predicate<WorklistOrder> candidateToPeerReviewPredicate) {
        // The leading order decides which property orders are compared on. If it has neither
        // procedure codes nor modalities, the result is empty.
        final Optional<Predicate<WorklistOrder>> propertyPredicate = getStudyClassifierPropertyPredicate(leadingOrder);
        if (!propertyPredicate.isPresent()) {
            DebugUtilities.printTrace("PeerReview is not triggered as the opened order Acc# " + leadingOrder
                .getAccessionNumber() + " is missing the StudyClassifier attributes");
            return Collections.emptyList();
        }

        // An order is kept only if it passes both predicates. For example, with leading codes
        // {C1}, an order with {C1, C2} that passes the status predicate is kept, while one with
        // only {C2} is dropped.
        return CollectionUtilities.filter(orders,
            Predicates.and(candidateToPeerReviewPredicate, propertyPredicate.get()));
    }

    void cancelTask() {
        mPeerReviewPriorTaskExecutor.cancelTasks();
    }

    private Callable<Optional<WorklistOrder>> createQueryTask(final List<WorklistOrder> priorCandidatesForReview) {
        return new Callable<Optional<WorklistOrder>>() {
            @Override
            public Optional<WorklistOrder> call() throws Exception {
                // Conversion happens inside the task, so it runs on the executor together with the
                // service call.
                final List<PeerReviewCandidate> peerReviewCandidateList =
                    CollectionUtilities.collect(priorCandidatesForReview, ORDER_TO_PEER_REVIEW_PRIOR);
                final Optional<PeerReviewCandidate> peerReviewPrior =
                    mPeerReviewServices3.findPriorForPeerReview(peerReviewCandidateList).getPeerReviewPrior();
                if (!peerReviewPrior.isPresent()) {
                    DebugUtilities.printTrace("No prior flagged for peer review ");
                    return Optional.absent();
                }
                DebugUtilities.printTrace("Found prior flagged for peer review " + peerReviewPrior.get());
                // The service's answer is matched back to the filtered orders by accession number;
                // if nothing matches, the result is absent rather than null.
                final WorklistOrder priorOrder = findOrder(peerReviewPrior.get(), priorCandidatesForReview);
                if (priorOrder == null) {
                    return Optional.absent();
                }
                return Optional.of(priorOrder);
            }
        };
    }

    static WorklistOrder findOrder(final PeerReviewCandidate peerReviewPrior,
        final List<WorklistOrder> priorCandidatesForReview) {
        // The first order whose accession number equals the candidate's is returned.
        for (WorklistOrder order : priorCandidatesForReview) {
            if (order.getAccessionNumber().equals(peerReviewPrior.getAccessionNumber())) {
                return order;
            }
        }
        DebugUtilities.printWarning("No worklist order exists for the prior peer review " + peerReviewPrior);
        return null;
    }

    private static Function<WorklistOrder, PeerReviewCandidate> createOrderToReviewPriorFunction() {
        return new Function<WorklistOrder, PeerReviewCandidate>() {
            @Override
            public PeerReviewCandidate apply(final WorklistOrder order) {
                // Reporting doctor ids are a per-procedure view, one entry per procedure and not
                // deduplicated, unlike the other three lists. For example, two procedures both
                // reported by D1 give [D1, D1].
                final ImmutableList<WorklistRequestedProcedure> procedures =
                    ImmutableList.copyOf(order.getRequestedProcedures());
                final List<String> reportingDoctorIds =
                    Lists.transform(procedures, WorklistOrderUtils.extractReportingDoctorId());
                final List<String> modalities =
                    GuavaFunctions.flatTransformDistinct(procedures, WorklistOrderUtils.extractNormalizedModality());
                final List<String> procedureCodes =
                    GuavaFunctions.flatTransformDistinct(procedures,
                        WorklistOrderUtils.extractNormalizedProcedureCode());
                final List<String> readingGroups =
                    GuavaFunctions.flatTransformDistinct(procedures, WorklistOrderUtils.extractReadingGroup());
                final String accessionNumber = order.getAccessionNumber();
                final Date studyDate = com.syrobex.rwl.util.WorklistOrderUtils.getOrderStudyDate(order);
                // The organization property is cast directly, so it must be a String when present.
                final String organization = (String) order.getProperty(WorklistOrder.OrganizationCode);
                return new PeerReviewCandidate.Builder().accessionNumber(accessionNumber)
                    .studyDate(studyDate).organization(organization).readingGroups(readingGroups)
                    .modalities(modalities).procedureCodes(procedureCodes).readingRadiologists(
                        reportingDoctorIds).build();
            }
        };
    }

    /**
     * Procedure codes take precedence. Modalities are used only when the leading order has no
     * non-null procedure code; for example, procedures with null codes and modality CT yield a
     * predicate on {CT}.
     */
    private static Optional<Predicate<WorklistOrder>> getStudyClassifierPropertyPredicate(final WorklistOrder order) {
        final Set<String> procedureCodes =
            extractProcedureProperties(order, WorklistRequestedProcedure.NormalizedProcedureCode);
        if (!procedureCodes.isEmpty()) {
            return Optional.of(
                createSamePropertyPredicate(procedureCodes, WorklistRequestedProcedure.NormalizedProcedureCode));
        }

        final Set<String> modalities = extractProcedureProperties(order, WorklistRequestedProcedure.NormalizedModality);
        if (!modalities.isEmpty()) {
            return Optional.of(createSamePropertyPredicate(modalities, WorklistRequestedProcedure.NormalizedModality));
        }

        return Optional.absent();
    }

    static Set<String> extractProcedureProperties(
        final WorklistOrder order, final RequestedProcedureProperty property) {
        // Null values are dropped and duplicates merged, so an order whose procedures all lack the
        // property yields an empty set.
        return ExtractorUtilities.collectNonNullDistinctValues(property, order.getRequestedProcedures());
    }

    private static Predicate<WorklistOrder> createSamePropertyPredicate(final Set<String> referenceProperties, final
    RequestedProcedureProperty procedureProperty) {
        return new Predicate<WorklistOrder>() {
            @Override
            public boolean apply(final WorklistOrder order) {
                final Set<String> orderProperties = extractProcedureProperties(order, procedureProperty);
                // A single shared value is enough to match. An order with an empty set for the
                // property never matches.
                return !Sets.intersection(referenceProperties, orderProperties).isEmpty();
            }
        };
    }
}
