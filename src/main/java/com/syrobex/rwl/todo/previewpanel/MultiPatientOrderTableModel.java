/*
 * Groups prior worklist orders by patient and builds one inner table per patient, each pairing an
 * order table with a separator model. rebuildModels sets the active order, active patient and
 * active order id, then asks buildOrdersByPatientMap for patient groups ordered by
 * ConfidenceLevelComparator. The active order id picks the RelevantPriorManager that every
 * separator, order model and relevance toggle uses. The exact patient is the inner model whose
 * patient equals the active patient, and every other model is a candidate.
 */
package com.syrobex.rwl.todo.previewpanel;

import static java.lang.Math.abs;
import static java.lang.Math.min;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTableModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MultiPatientOrderTableModel extends GenericMultiTableModel<PatientOrderTableStructure, PatientOrderInnerTableModel> {

    private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
    private final LinkedOrderPredicate mLinkedOrderPredicate;

    /**
     * Found by accession among the priors. The comparator and setIsRelevant both allow this to be
     * null.
     */
    private WorklistOrder mActiveWorklistOrder;
    private WorklistPatient mActivePatient;
    private OrderId mActiveOrderId;

    public MultiPatientOrderTableModel(PatientOrderTableStructure multiTableStructure,
        RelevantPriorManagerProvider relevantPriorManagerProvider, LinkedOrderPredicate linkedOrderRetriever) {
        super(multiTableStructure);

        mRelevantPriorManagerProvider = relevantPriorManagerProvider;
        mLinkedOrderPredicate = linkedOrderRetriever;
    }

    /**
     * Each call discards all inner models and rebuilds them from the arguments. The active fields
     * are assigned before the loop because getActiveRelevantPriorManager() reads mActiveOrderId
     * for every separator it builds.
     */
    public void rebuildModels(WorklistPatient activePatient, OrderId activeOrderId, List<WorklistOrder> priorWorklistOrders,
        Map<String, Double> confidenceLevelByPatientId) {

        // The thread check runs before clear() and before any field is changed.
        EventQueueUtilities.ensureEventDispatcherThread();

        clear();

        mActiveOrderId = activeOrderId;
        mActiveWorklistOrder = WorklistOrderUtils.findWorklistOrderByAccession(activeOrderId.getAccessionNumber(), priorWorklistOrders);
        mActivePatient = activePatient;

        Map<WorklistPatient, List<WorklistOrder>> worklistOrdersByPatient =
            buildOrdersByPatientMap(priorWorklistOrders, activePatient, mActiveWorklistOrder, confidenceLevelByPatientId);

        for (final Entry<WorklistPatient, List<WorklistOrder>> entry : worklistOrdersByPatient.entrySet()) {
            WorklistPatient mapPatient = entry.getKey();
            List<WorklistOrder> worklistOrders = entry.getValue();

            PatientOrderTableModel tableModel = createTableModel(mActiveOrderId, worklistOrders);
            // A patient id missing from confidenceLevelByPatientId passes a null confidence to the
            // separator.
            PatientOrderTableSeparatorModel separatorModel =
                new PatientOrderTableSeparatorModel(mapPatient, mActiveWorklistOrder, worklistOrders,
                    confidenceLevelByPatientId.get(mapPatient.getPatientId()),
                    getActiveRelevantPriorManager().getCandidatePatientIdManager());

            // Inner models are added in the map's iteration order, so the table shows the
            // comparator's ranking from top to bottom.
            addInnerModel(new PatientOrderInnerTableModel(mapPatient, tableModel, separatorModel));
        }
    }

    /**
     * Returns the first inner model whose patient equals mActivePatient, or null when there is no
     * active patient or no model matches.
     */
    public PatientOrderInnerTableModel getExactPatientModel() {
        for (PatientOrderInnerTableModel model : getInnerModels()) {
            if (isExactPatient(model)) {
                return model;
            }
        }

        return null;
    }

    /**
     * Lists.newArrayList copies the inner models, so callers can change the returned list without
     * touching the model.
     */
    public List<PatientOrderInnerTableModel> getAllModels() {
        return Lists.newArrayList(getInnerModels());
    }

    public List<PatientOrderInnerTableModel> getCandidateModels() {
        List<PatientOrderInnerTableModel> candidates = getAllModels();
        // This removes the exact patient's model from the copy, if there is one.
        candidates.remove(getExactPatientModel());

        return candidates;
    }

    public List<PatientOrderInnerTableModel> getRelevantCandidateModels() {
        List<PatientOrderInnerTableModel> relevantCandidateModels = new ArrayList<>();
        for (PatientOrderInnerTableModel innerTableModel : getCandidateModels()) {
            if (innerTableModel.getSeparatorModel().isRelevant()) {
                relevantCandidateModels.add(innerTableModel);
            }
        }

        return relevantCandidateModels;
    }

    /**
     * Searches only the candidates, so asking for the exact patient's id returns null, as does an
     * unknown id.
     */
    public PatientOrderInnerTableModel getCandidateModel(String patientId) {
        for (PatientOrderInnerTableModel candidateModel : getCandidateModels()) {
            if (candidateModel.getPatient().getPatientId().equals(patientId)) {
                return candidateModel;
            }
        }

        return null;
    }

    /**
     * Reads the current relevance from the active manager and writes its negation. setIsRelevant
     * ignores the call if the order is the active one.
     */
    public void toggleRelevantPriorSelection(WorklistOrder order) {
        // The name is fully qualified because a different WorklistOrderUtils is imported.
        final OrderId orderId = com.syrobex.rwl.util.WorklistOrderUtils.extractOrderId(order);
        setIsRelevant(orderId, !getActiveRelevantPriorManager().isRelevant(orderId));
    }

    void setIsRelevant(final OrderId orderId, Boolean isRelevant) {
        WorklistOrder activeWorklistOrder = mActiveWorklistOrder;
        // The active order itself cannot be toggled as a relevant prior.
        if (activeWorklistOrder != null
            && com.syrobex.rwl.util.WorklistOrderUtils.extractOrderId(activeWorklistOrder).equals(orderId)) {
            return;
        }
        getActiveRelevantPriorManager().setRelevant(Collections.singletonMap(orderId, isRelevant));
    }

    public RelevantPriorManager getActiveRelevantPriorManager() {
        return mRelevantPriorManagerProvider.getRelevantPriorManager(mActiveOrderId);
    }

    /**
     * Orders with no patient are dropped. The others are grouped by patient id, keeping their
     * input order, and the first patient object seen for an id represents the group. A
     * LinkedHashMap keeps the groups in sorted order, highest confidence first.
     */
    static Map<WorklistPatient, List<WorklistOrder>> buildOrdersByPatientMap(List<WorklistOrder> priorWorklistOrders,
        WorklistPatient activePatient, WorklistOrder activeWorklistOrder, Map<String, Double> confidenceLevelByPatientId) {
        Map<String, List<WorklistOrder>> ordersByPatientId = new HashMap<>();
        Map<String, WorklistPatient> patientById = new HashMap<>();
        for (WorklistOrder worklistOrder : priorWorklistOrders) {
            WorklistPatient patient = worklistOrder.getPatient();

            if (patient == null) {
                continue;
            }

            String patientId = patient.getPatientId();

            List<WorklistOrder> orders = ordersByPatientId.get(patientId);
            if (orders == null) {
                orders = new ArrayList<>();

                ordersByPatientId.put(patientId, orders);
                patientById.put(patientId, patient);
            }
            orders.add(worklistOrder);
        }

        List<Entry<String, List<WorklistOrder>>> orderedPatientIdMap = new ArrayList<>(ordersByPatientId.entrySet());
        Collections.sort(orderedPatientIdMap, new ConfidenceLevelComparator(confidenceLevelByPatientId, activePatient,
            activeWorklistOrder));

        Map<WorklistPatient, List<WorklistOrder>> orderedPatientMap = new LinkedHashMap<>();
        for (Entry<String, List<WorklistOrder>> orderPatientEntry : orderedPatientIdMap) {
            orderedPatientMap.put(patientById.get(orderPatientEntry.getKey()), orderPatientEntry.getValue());
        }

        return orderedPatientMap;
    }

    /**
     * Each patient gets its own PatientOrdersModel, built with the shared provider, the active
     * order id and the linked-order predicate. The same order list goes to both models.
     */
    private PatientOrderTableModel createTableModel(OrderId activeOrderId, List<WorklistOrder> worklistOrders) {
        PatientOrdersModel linkedOrdersModel =
            new PatientOrdersModel(mRelevantPriorManagerProvider, activeOrderId, worklistOrders, mLinkedOrderPredicate);

        return new PatientOrderTableModel(getTableStructure(), linkedOrdersModel, worklistOrders);
    }

    private boolean isExactPatient(PatientOrderInnerTableModel patientOrderInnerTableModel) {
        if (mActivePatient == null) {
            return false;
        }

        if (patientOrderInnerTableModel == null) {
            return false;
        }

        return patientOrderInnerTableModel.getPatient().equals(mActivePatient);
    }

    /**
     * Sorts patient groups by descending confidence. Ties go to the group whose nearest dated
     * order is closest in time to the active order. The exact patient gets the top confidence and
     * unknown patients get the lowest.
     */
    static class ConfidenceLevelComparator implements Comparator<Entry<String, List<WorklistOrder>>> {

        /*
         * Double.MIN_VALUE is positive (not the lowest value).
         */
        private static final double LOWEST_CONFIDENCE = -Double.MAX_VALUE;
        /**
         * Given to the exact patient so it ranks above any confidence from the map that is below
         * Double.MAX_VALUE.
         */
        private static final double HIGHEST_CONFIDENCE = Double.MAX_VALUE;

        /**
         * Provides the date that is compared for each order, taken from its scheduled steps'
         * ObservationDateTime.
         */
        private static final OldestDateTimeOrderExtractor<WorklistScheduledProcedureStep> OLDEST_DATE_EXTRACTOR =
            OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.ObservationDateTime);

        private final Map<String, Double> mConfidenceLevelByPatientId;
        private final WorklistPatient mExactPatient;
        /**
         * Computed once in the constructor. It is null when there is no active order or it has no
         * extractable date, and then the date tie-break is skipped.
         */
        private final Date mActiveWorklistOrderDate;

        public ConfidenceLevelComparator(Map<String, Double> confidenceLevelByPatientId, WorklistPatient exactPatient,
            WorklistOrder activeWorklistOrder) {
            super();

            mConfidenceLevelByPatientId = confidenceLevelByPatientId;
            mExactPatient = exactPatient;
            mActiveWorklistOrderDate = extractOldestDate(activeWorklistOrder);
        }

        private static Date extractOldestDate(WorklistOrder worklistOrder) {
            if (worklistOrder == null) {
                return null;
            }

            return OLDEST_DATE_EXTRACTOR.extractValue(worklistOrder);
        }

        @Override
        public int compare(Entry<String, List<WorklistOrder>> entry1, Entry<String, List<WorklistOrder>> entry2) {
            int confidenceComparison = compareConfidenceLevel(entry1.getKey(), entry2.getKey());
            if (confidenceComparison != 0) {
                return confidenceComparison;
            }

            // Reached only when the two confidences are equal.
            return comparePriors(entry1.getValue(), entry2.getValue());
        }

        /**
         * Ascending distance, so a nearer prior ranks first. Example: distances of 300 ms and 600
         * ms give a negative result, which puts the first group ahead.
         */
        private int comparePriors(List<WorklistOrder> patientPriors1, List<WorklistOrder> patientPriors2) {
            if (mActiveWorklistOrderDate == null) {
                return 0;
            }

            return Long.valueOf(computeClosestPriorDateDistance(patientPriors1, mActiveWorklistOrderDate)).compareTo(
                Long.valueOf(computeClosestPriorDateDistance(patientPriors2, mActiveWorklistOrderDate)));
        }


        /**
         * Orders without a date are skipped. A group with no dated order returns Long.MAX_VALUE
         * and sorts after any dated group with equal confidence. Example: an active time of 1000
         * ms and priors at 400 and 1300 give distances of 600 and 300, so the result is 300.
         */
        private static long computeClosestPriorDateDistance(List<WorklistOrder> patientPriors, Date to) {
            long minDistance = Long.MAX_VALUE;

            for (final WorklistOrder worklistOrder1 : patientPriors) {
                final Date priorDate = extractOldestDate(worklistOrder1);
                if (priorDate == null) {
                    continue;
                }
                minDistance = min(abs(to.getTime() - priorDate.getTime()), minDistance);
            }

            return minDistance;
        }

        private int compareConfidenceLevel(String patientId1, String patientId2) {
            final Double confidenceLevel1 = getConfidence(patientId1);
            final Double confidenceLevel2 = getConfidence(patientId2);
            // The arguments are reversed so that higher confidence sorts first. Example: 0.9
            // against 0.5 gives 0.5.compareTo(0.9), which is negative, so the 0.9 patient comes
            // first.
            return confidenceLevel2.compareTo(confidenceLevel1);
        }

        /**
         * The exact-patient check comes before the map lookup, so the exact patient outranks even
         * its own mapped value. A missing map entry logs a warning and gets the lowest confidence,
         * and so does a null id.
         */
        private Double getConfidence(String patientId) {
            final Double confidenceLevel;

            if (patientId == null) {
                confidenceLevel = LOWEST_CONFIDENCE;
            } else if (mExactPatient != null && patientId.equals(mExactPatient.getPatientId())) {
                confidenceLevel = HIGHEST_CONFIDENCE;
            } else {
                Double nullableConfidence = mConfidenceLevelByPatientId.get(patientId);
                if (nullableConfidence == null) {
                    DebugManager.getDefault().printWarning("Patient: " + patientId + " has no confidence level.");
                    confidenceLevel = LOWEST_CONFIDENCE;
                } else {
                    confidenceLevel = nullableConfidence;
                }
            }

            return confidenceLevel;
        }
    }
}
