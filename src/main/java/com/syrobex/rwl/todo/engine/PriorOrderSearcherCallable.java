/*
 * Runs one prior-order search in three steps. It fetches candidate patients from the MPI service,
 * then orders for the exact patient id, then orders for the candidates' ids. Each step reports to
 * the shared composite task controller under its own context, as either a partial success or a
 * partial exception, so a failed step does not stop the later ones. The controller's cancellation
 * flag is checked before each step. The candidate list from the first step feeds the third. This
 * callable never marks the controller finished.
 */
package com.syrobex.rwl.todo.engine;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.mpiservice.lib.CandidatePatientInfo;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

final class PriorOrderSearcherCallable implements Callable<Void> {

    /**
     * Holds no state, so a single instance turns any candidate list into patient ids.
     */
    private static Function<CandidatePatientInfo, String> CANDIDATE_PATIENT_ID_EXTRACTOR = new CandidatePatientIdExtractor();

    /**
     * Receives every partial result and exception, and holds the cancellation flag that is checked
     * between steps.
     */
    private final BasicCompositeTaskController mCompositeTaskController;

    private final String mPatientId;

    private final boolean mSearchForCandidatePatients;

    /**
     * Chooses between the order queries that include reports and those that leave them out.
     */
    private final boolean mWithReports;

    private final WorklistDataService mWorklistDataService;

    public PriorOrderSearcherCallable(String patientId, boolean searchForCandidatePatients,
            BasicCompositeTaskController compositeTaskController, boolean withReports,
            WorklistDataService worklistDataService) {

        super();

        mSearchForCandidatePatients = searchForCandidatePatients;
        mCompositeTaskController = compositeTaskController;
        mPatientId = patientId;
        mWithReports = withReports;
        mWorklistDataService = worklistDataService;
    }

    @Override
    public Void call() {

        if (mCompositeTaskController.isCancelled()) {
            // no more processing - check before all calls
            return null;
        }

        // If candidate search is turned off or fails, this list is empty. The third step then
        // reports an empty success without querying the service.
        List<CandidatePatientInfo> candidatePatients = tryFetchCandidatePatients(mPatientId,
                mSearchForCandidatePatients);
        if (mCompositeTaskController.isCancelled()) {
            // no more processing - check before all calls
            return null;
        }

        // Runs whether or not the candidate search succeeded, because that step's failure has
        // already been recorded and not rethrown.
        tryFetchExactPatientOrders(mPatientId);
        if (mCompositeTaskController.isCancelled()) {
            // no more processing - check before all calls
            return null;
        }

        tryFetchCandidateOrders(candidatePatients);

        return null;
    }

    /**
     * A non-null list is added to the composite controller (success), regardless if it is empty. The exception is an
     * actual failure.
     * 
     * @return a possibly empty list of candidate patients or, in case of failure, an empty list
     */
    private List<CandidatePatientInfo> tryFetchCandidatePatients(String patientId, boolean searchForCandidatePatients) {
        // Starts empty, so a disabled search still reports an empty success and a failed search
        // returns an empty list.
        List<CandidatePatientInfo> result = Collections.emptyList();
        try {
            if (searchForCandidatePatients) {
                result = searchForCandidatePatients(patientId);
            }
            // Reached only when no exception was thrown. A disabled search reports the empty list
            // here.
            mCompositeTaskController.addPartialSuccess(result, PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT);
        }
        catch (ServiceException e) {
            // Only ServiceException is caught, so any other exception propagates out of call().
            mCompositeTaskController.addPartialException(e, PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT);
        }
        return result;
    }

    private void tryFetchExactPatientOrders(String patientId) {
        try {
            List<WorklistOrder> exactPatientOrders = searchForPatientOrders(Collections.singletonList(patientId));
            mCompositeTaskController.addPartialSuccess(exactPatientOrders, PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT);
        }
        catch (ServiceException e) {
            mCompositeTaskController.addPartialException(e, PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT);
        }
    }

    private void tryFetchCandidateOrders(List<CandidatePatientInfo> candidatePatients) {
        try {
            // Example: candidates with ids B and C give the list [B, C], which is sent in a single
            // order query.
            List<String> candidatePatientIds = CollectionUtilities.collect(candidatePatients, CANDIDATE_PATIENT_ID_EXTRACTOR);
            List<WorklistOrder> candidatePatientOrders = searchForPatientOrders(candidatePatientIds);
            mCompositeTaskController.addPartialSuccess(candidatePatientOrders, PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT);
        }
        catch (ServiceException e) {
            mCompositeTaskController.addPartialException(e, PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT);
        }
    }

    private List<CandidatePatientInfo> searchForCandidatePatients(String patientId) throws ServiceException {
        // When there is no MPI service, candidate search yields no candidates instead of failing.
        if (mWorklistDataService.getMpiServices() == null) {
            return Collections.emptyList();
        }
        DebugUtilities.Instrumentor dbInstrumentor = new DebugUtilities.Instrumentor();
        // The site's minimum confidence level is passed along as an argument to the MPI candidate
        // query.
        double minimumCandidatePatientConfidenceLevel = mWorklistDataService.getSiteConfiguration()
                .getMinimumCandidatePatientConfidenceLevel();
        List<CandidatePatientInfo> candidates = mWorklistDataService.getMpiServices()
                .getCandidatePatients(patientId, minimumCandidatePatientConfidenceLevel).getCandidatePatientInfos();
        dbInstrumentor.printTimingTrace("Found " + candidates.size() + " candidate patient's demographics matching patientID: "
                + patientId + " Query took");
        return candidates;
    }

    private List<WorklistOrder> searchForPatientOrders(List<String> patientIds) throws ServiceException {
        // An empty id list skips the service call and returns an empty immutable list. This is the
        // usual path when no candidates were found.
        if (patientIds.isEmpty()) {
            return ImmutableList.<WorklistOrder> of();
        }
        else {
            WorklistServices5 worklistServices5 = mWorklistDataService.getWorklistService().getWorklistServices5();

            DebugUtilities.Instrumentor dbInstrumentor = new DebugUtilities.Instrumentor();
            // mWithReports is fixed at construction and picks which query variant is called.
            List<WorklistOrder> searchResult = mWithReports ? worklistServices5.getOrdersByPatientIds(patientIds)
                    : worklistServices5.getOrdersByPatientIdsWithoutReports(patientIds);
            dbInstrumentor.printTimingTrace(">> Found " + searchResult.size() + " orders for " + patientIds.size()
                    + " patient id(s).Queri(es) took");
            return searchResult;
        }
    }
}
