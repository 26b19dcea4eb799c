/*
 * Gathers the parts of a prior-orders search, one result per context (candidate patient list,
 * exact patient orders, candidate patient orders), and pushes them into the preview panel, the
 * multi-patient order table and the relevant-prior manager. handlePartialSuccess and
 * handlePartialException only store results and errors in fields. handleFinally reads those fields
 * unless handleCancel ran first. An error in the exact-patient or global context shows an error
 * state; errors in the other contexts are logged and leave that list empty. On success, exact and
 * candidate orders are merged, relevancy is seeded unless refreshing, the models are rebuilt on
 * the event dispatch thread and the earlier selection is restored.
 */
package com.syrobex.rwl.todo.previewpanel;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.mpiservice.lib.CandidatePatientInfo;
import com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionFeature;
import com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionFeature.AutomatedRelevancyProvider;
import com.syrobex.rwl.relevancy.PriorRelevancyController;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.PatientConfidenceLevel;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

class PatientOrderQueryTaskListener implements CompositeCallListener<Object, PriorOrdersSearcherContext> {

    /**
     * Maps each CandidatePatientInfo to a PatientConfidenceLevel with the same patient id and
     * confidence; applied through Commons Collections in updateCandidatePatientIdManager.
     */
    private static Transformer CANDIDATE_PATIENT_INFO_TO_PATIENT_CONFIDENCE_LEVEL = new Transformer() {
        @Override
        public Object transform(Object input) {
            CandidatePatientInfo candidatePatientInfo = (CandidatePatientInfo)input;
            return new PatientConfidenceLevel(candidatePatientInfo.getPatientId(), candidatePatientInfo.getConfidence());
        }
    };

    /**
     * When true, handleSuccess skips the initial relevancy computation and does not set the
     * candidate-relevancy-determined flag.
     */
    private final boolean mRefreshOrder;
    private final PreviewPanel mPreviewPanel;
    private final PreviewPanelListener mPreviewPanelListener;
    private final MultiPatientOrderTable mMultiPatientOrderTable;
    private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
    private final OrderId mOrderId;
    /**
     * May be null; handleSuccess reselects this order if its accession is among the new results.
     */
    private final OrderId mLastSelectedOrderId;
    private final PriorRelevancyController mRelevancyController;
    private final LinkedOrderPredicate mLinkedOrderPredicate;
    private final AutomatedCandidatePatientSelectionFeature.AutomatedRelevancyProvider mAutoRelevancyProvider;

    /**
     * Each partial result starts empty, so a context that never reports or fails without being
     * fatal adds nothing rather than null.
     */
    private List<WorklistOrder> mCandidatePatientOrders = Collections.emptyList();
    private List<WorklistOrder> mExactPatientOrders = Collections.emptyList();
    private List<CandidatePatientInfo> mCandidatePatientConfidenceLevels = Collections.emptyList();
    /**
     * Only the EXACT_PATIENT_ORDERS and GLOBAL entries are treated as fatal, by getFatalException;
     * a second exception for the same context replaces the first.
     */
    private Map<Object, Exception> mContextExceptionMap = new HashMap<>();
    private boolean mIsCancelled = false;

    public PatientOrderQueryTaskListener(OrderId orderId,
                                         boolean refreshOrder,
                                         OrderId lastSelectedOrderId,
                                         PreviewPanel previewPanel,
                                         PreviewPanelListener previewPanelListener,
                                         MultiPatientOrderTable multiPatientOrderTable,
                                         RelevantPriorManagerProvider relevantPriorManagerProvider,
                                         PriorRelevancyController relevancyController,
                                         LinkedOrderPredicate linkedOrderPredicate,
                                         AutomatedRelevancyProvider autoRelevancyProvider) {
        mOrderId = orderId;
        mRefreshOrder = refreshOrder;
        mLastSelectedOrderId = lastSelectedOrderId;
        mPreviewPanel = previewPanel;
        mPreviewPanelListener = previewPanelListener;
        mMultiPatientOrderTable = multiPatientOrderTable;
        mRelevantPriorManagerProvider = relevantPriorManagerProvider;
        mRelevancyController = relevancyController;
        mLinkedOrderPredicate = linkedOrderPredicate;
        mAutoRelevancyProvider = autoRelevancyProvider;
    }

    @Override
    public void handlePartialSuccess(Object result, PriorOrdersSearcherContext context) {
        // Unchecked casts: the result type must match the context. The candidate list goes to the
        // candidate-patient manager at once, before handleFinally; results for any other context
        // are ignored.
        if (context == PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT) {
            mCandidatePatientConfidenceLevels = (List<CandidatePatientInfo>)result;
            updateCandidatePatientIdManager(mCandidatePatientConfidenceLevels);
        }
        else if (context == PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT) {
            mExactPatientOrders = (List<WorklistOrder>)result;
        }
        else if (context == PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT) {
            mCandidatePatientOrders = (List<WorklistOrder>)result;
        }
    }

    @Override
    public void handlePartialException(Exception exception, PriorOrdersSearcherContext context) {
        mContextExceptionMap.put(context, exception);

        // A failed candidate lookup clears the manager's candidate list so no earlier candidates
        // stay listed. Exact-patient and global errors are logged later, by handleException.
        if (context == PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT) {
            updateCandidatePatientIdManager(Collections.<CandidatePatientInfo>emptyList());
            DebugManager.getDefault().printException("Error fetching the candidate patient id list for " + mOrderId, exception);
        }
        else if (context == PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT) {
            DebugManager.getDefault().printException("Error fetching candidate patient orders for " + mOrderId, exception);
        }
    }

    @Override
    public void handleFinally() {
        // Cancellation wins over both outcomes. A failure in a candidate context alone still leads
        // to handleSuccess.
        if (isCancelled()) {
            return;
        }
        if (getFatalException() != null) {
            handleException(getFatalException());
        }
        else {
            handleSuccess();
        }
    }

    private void handleSuccess() {
        // Exact-patient orders come first in allOrders. For example, 2 exact and 3 candidate
        // orders give a 5-row list whose exact patient is taken from exact order 0.
        final WorklistPatient exactPatient = extractExactPatient(mExactPatientOrders);
        final List<WorklistOrder> allOrders = new ArrayList<>(mExactPatientOrders);
        allOrders.addAll(mCandidatePatientOrders);

        // With no orders at all, the panel is cleared and listeners get an empty list and no
        // active order; the table, manager and relevancy controller are left untouched.
        if (allOrders.isEmpty()) {
            mPreviewPanel.clearActiveWorklistOrder();
            mPreviewPanelListener.listOfWorklistOrdersUpdated(ImmutableList.<WorklistOrder>of(), Optional.<WorklistOrder>empty());
            return;
        }

        // Null when the current accession is not among the results.
        final WorklistOrder activeOrderFromList = WorklistOrderUtils.findWorklistOrderByAccession(mOrderId.getAccessionNumber(), allOrders);
        if (!mRefreshOrder) {
            // Seeded only from exact-patient orders and only on a first load; a refresh leaves the
            // relevancy already held by the manager as it is.
            setInitialRelevancy(mExactPatientOrders, activeOrderFromList);
        }
        setExistsOnRis(allOrders);
        rebuildModels(exactPatient, allOrders);

        if (!mRefreshOrder) {
            // Set after rebuildModels has marked the automatically relevant candidates.
            getRelevantPriorManager().setCandidatePatientRelevancyDetermined();
        }
        // The panel's selection listener is off while the row is chosen in code; it is turned back
        // on and the display is then refreshed once, explicitly.
        mPreviewPanel.setPatientOrderSelectionListenerEnabled(false);

        // The earlier selection is preferred if still present, then the active order; if neither
        // is found, the selection is left as the rebuild set it.
        final WorklistOrder newSelectedOrder = (mLastSelectedOrderId == null) ?
                null : WorklistOrderUtils.findWorklistOrderByAccession(mLastSelectedOrderId.getAccessionNumber(), allOrders);
        if (newSelectedOrder != null) {
            mMultiPatientOrderTable.setSelectedRow(newSelectedOrder);
        } else if (activeOrderFromList != null) {
            mMultiPatientOrderTable.setSelectedRow(activeOrderFromList);
        }

        mPreviewPanel.setPatientOrderSelectionListenerEnabled(true);
        mPreviewPanel.refreshOrderDisplayPanel(mMultiPatientOrderTable.getSelectedRow());
        mPreviewPanelListener.listOfWorklistOrdersUpdated(new ArrayList<>(allOrders), Optional.ofNullable(activeOrderFromList));
        // Reached only on a non-empty success; the empty-result return and the error path never
        // enable the controller.
        mRelevancyController.setEnabled(true);
    }

    private void rebuildModels(WorklistPatient exactPatient, List<WorklistOrder> allOrders) {
        // Order matters: clear the table, rebuild the model, mark relevant candidates, then
        // rebuild the tables. A null exact patient (only candidate orders found) is only warned
        // about and is still passed on.
        EventQueueUtilities.ensureEventDispatcherThread();
        final Map<String, Double> patientIdToConfidenceLevels = getConfidenceLevelByPatientId(mCandidatePatientConfidenceLevels);
        mMultiPatientOrderTable.clear();
        if (exactPatient == null) {
            DebugManager.getDefault().printWarning("Current patient should not be null when populating the Patient order list");
        }
        DebugManager.getDefault().printTrace("Repopulating patient order table, active patient is: "
                + exactPatient + ", active order: " + mOrderId);
        mMultiPatientOrderTable.getModel().rebuildModels(
                exactPatient, mOrderId, allOrders, patientIdToConfidenceLevels);

        setRelevantCandidatePatient(patientIdToConfidenceLevels);
        mMultiPatientOrderTable.rebuildTables();
    }

    /**
     * Marks as relevant, for the current order, every candidate patient whose confidence level
     * the automated relevancy provider considers relevant.
     */
    public void setRelevantCandidatePatient(Map<String, Double> confidenceLevels) {
        final CandidatePatientIdManager candidateMgr = mRelevantPriorManagerProvider
                .getRelevantPriorManager(mOrderId).getCandidatePatientIdManager();
        // Only true is ever written: candidates judged not relevant keep their current flag. With
        // {A: 0.9, B: 0.2} and a provider accepting only 0.9, just A is marked.
        for (Map.Entry<String, Double> e : confidenceLevels.entrySet()) {
            if (mAutoRelevancyProvider.isRelevant(e.getValue())) {
                candidateMgr.setCandidatePatientRelevant(e.getKey(), true);
            }
        }
    }

    private void handleException(Exception ex) {
        // The relevancy controller stays disabled and the relevant-prior manager is not updated on
        // this path.
        mMultiPatientOrderTable.clear();
        mMultiPatientOrderTable.displayErrorMessage();

        mPreviewPanelListener.patientOrderFetchFailed();
        DebugManager.getDefault().printException("Error fetching prior orders for " + mOrderId, ex);
    }

    @Override
    public void handleCancel() {
        mIsCancelled = true;
    }

    private boolean isCancelled() {
        return mIsCancelled;
    }

    private Exception getFatalException() {
        // An exact-patient error takes precedence over a global one when both were recorded.
        if (mContextExceptionMap.containsKey(PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT)) {
            return mContextExceptionMap.get(PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT);
        }
        if (mContextExceptionMap.containsKey(PriorOrdersSearcherContext.GLOBAL_CONTEXT)) {
            return mContextExceptionMap.get(PriorOrdersSearcherContext.GLOBAL_CONTEXT);
        }
        return null;
    }

    private Map<String, Double> getConfidenceLevelByPatientId(final List<CandidatePatientInfo> patientConfidenceLevels) {
        if (patientConfidenceLevels.isEmpty()) {
            // An empty input returns the shared immutable empty map.
            return Collections.emptyMap();
        }

        return createConfidenceLevelMap(patientConfidenceLevels);
    }

    private static Map<String, Double> createConfidenceLevelMap(final List<CandidatePatientInfo> patientConfidenceLevels) {
        // LinkedHashMap keeps the candidate order; a repeated patient id keeps its first position
        // but takes the later confidence.
        Map<String, Double> confidenceLevelByPatient = new LinkedHashMap<>();
        for (CandidatePatientInfo patientConfidenceLevel : patientConfidenceLevels) {
            confidenceLevelByPatient.put(patientConfidenceLevel.getPatientId(), patientConfidenceLevel.getConfidence());
        }
        return confidenceLevelByPatient;
    }

    private static WorklistPatient extractExactPatient(List<WorklistOrder> exactPatientOrders) {
        if (exactPatientOrders.isEmpty()) {
            return null;
        }

        // Only the first order's patient is read.
        return exactPatientOrders.get(0).getPatient();
    }

    private void setInitialRelevancy(List<WorklistOrder> exactPatientOrders, WorklistOrder activeOrderFromList) {
        // The initial relevancy map is stored with the manager's logging turned off, and logging
        // is then turned back on.
        Map<OrderId, Boolean> relevancies = mRelevancyController.computeOrderRelevancy(
                exactPatientOrders, activeOrderFromList, true, mLinkedOrderPredicate);
        getRelevantPriorManager().enableLog(false);
        getRelevantPriorManager().setRelevant(relevancies);
        getRelevantPriorManager().enableLog(true);
    }

    private RelevantPriorManager getRelevantPriorManager() {
        // Looked up on each call for the current order id rather than cached.
        return mRelevantPriorManagerProvider.getRelevantPriorManager(mOrderId);
    }

    private void setExistsOnRis(List<WorklistOrder> allOrders) {
        // Uses the rwl.util WorklistOrderUtils extractor, not the datamodels class imported above;
        // the HashSet drops duplicate order ids.
        getRelevantPriorManager().setExistsOnRis(
                new HashSet<>(CollectionUtilities.collect(allOrders,
                        com.syrobex.rwl.util.WorklistOrderUtils.EXTRACT_ORDER_ID)));
    }

    /**
     * Replaces the manager's whole candidate list: on a successful lookup with its results, on a
     * failed one with an empty list.
     */
    private void updateCandidatePatientIdManager(List<CandidatePatientInfo> candidatePatientConfidenceLevels) {
        RelevantPriorManager mgr = getRelevantPriorManager();
        final Collection patientConfidenceLevel = CollectionUtils.collect(
                candidatePatientConfidenceLevels, CANDIDATE_PATIENT_INFO_TO_PATIENT_CONFIDENCE_LEVEL);
        mgr.getCandidatePatientIdManager().setPatients(new ArrayList<>(patientConfidenceLevel));
    }
}
