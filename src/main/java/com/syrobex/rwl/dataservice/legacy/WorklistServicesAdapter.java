/*
 * Adapts a fixed set of query strategies to the EnhancedWorklistServices interface. Worklist
 * queries and counts are routed by WorklistId through an immutable map to the strategy registered
 * for that worklist. Order lookups by accession number or patient id go to their own strategy,
 * with a boolean choosing whether reports are included. Those lookups return early on empty input
 * and otherwise print a timing trace that includes the result count. All collaborators are set
 * once in the constructor and checked for null, and the data-service setter ignores its argument.
 */
package com.syrobex.rwl.dataservice.legacy;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.EnhancedWorklistServices;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;

import java.util.List;
import java.util.Map;

public class WorklistServicesAdapter implements EnhancedWorklistServices {

    /**
     * Named values for the boolean handed to the strategies' queryOrders, so the public wrappers
     * state which variant they request.
     */
    private static final boolean WITH_REPORTS = true;
    private static final boolean WITHOUT_REPORTS = false;

    /**
     * Only worklists present as keys can be queried; any other id makes lookupQueryAdapter throw.
     */
    private final ImmutableMap<WorklistId, WorklistQueryStrategy> mWorklistQueryMap;
    private final AccessionNumberQueryStrategy mAccessionNumberQueryStrategy;
    private final PatientIdQueryStrategy mPatientIdQueryStrategy;
    /**
     * getServiceProperties returns this same reference.
     */
    private final Map<String, Object> mServiceProperties;

    public WorklistServicesAdapter(ImmutableMap<WorklistId, WorklistQueryStrategy> worklistQueryMap,
                                   AccessionNumberQueryStrategy accessionNumberQueryStrategy,
                                   PatientIdQueryStrategy patientIdQueryStrategy,
                                   Map<String, Object> serviceProperties) {
        // checkNotNull returns its argument or throws NullPointerException, so a null collaborator
        // fails construction instead of a later query.
        mWorklistQueryMap = checkNotNull(worklistQueryMap);
        mAccessionNumberQueryStrategy = checkNotNull(accessionNumberQueryStrategy);
        mPatientIdQueryStrategy = checkNotNull(patientIdQueryStrategy);
        mServiceProperties = checkNotNull(serviceProperties);
    }

    @Override
    public MatchResult<WorklistQueryResult> queryOrdersWithoutReports(WorklistId worklistId, Match match)
            throws ServiceException {
        // An unmapped worklist raises UnsupportedQueryServiceException before any query runs;
        // otherwise the match goes unchanged to that worklist's strategy.
        return lookupQueryAdapter(worklistId).queryOrders(match);
    }

    @Override
    public List<MatchResult<Integer>> queryOrderCounts(WorklistId worklistId, List<Match> matches)
            throws ServiceException {
        // Counts for all the matches come from the single strategy registered for this worklist.
        return lookupQueryAdapter(worklistId).queryOrderCounts(matches);
    }

    private WorklistQueryStrategy lookupQueryAdapter(WorklistId worklistId)
            throws UnsupportedQueryServiceException {
        WorklistQueryStrategy queryAdapter = mWorklistQueryMap.get(worklistId);
        if (queryAdapter == null) {
            // The exception carries the worklist's name.
            throw new UnsupportedQueryServiceException(worklistId.getName());
        }

        return queryAdapter;
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbers(List<String> accessionNumbers) throws ServiceException {
        return getOrdersByAccessionNumbersImpl(accessionNumbers, WITH_REPORTS);
    }
    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers)
            throws ServiceException {
        return getOrdersByAccessionNumbersImpl(accessionNumbers, WITHOUT_REPORTS);
    }

    private List<WorklistOrder> getOrdersByAccessionNumbersImpl(List<String> accessionNumbers, boolean withReports)
            throws ServiceException {
        // Empty input returns an immutable empty list without calling the strategy or printing a
        // trace, so callers must not add to the result.
        if(accessionNumbers.isEmpty()) {
            return ImmutableList.of();
        }
        Instrumentor instrumentor = new Instrumentor();
        List<WorklistOrder> worklistOrders = mAccessionNumberQueryStrategy.queryOrders(accessionNumbers, withReports);
        int count = worklistOrders.size();
        // The message is built after the query so it has the real count; for example, 3 accession
        // numbers yielding 5 orders prints "found 5 orders for 3 accession number(s)."
        instrumentor.printTimingTrace(">> getOrdersByAccessionNumbers(): found " + count + " orders for "
            + accessionNumbers.size() + " accession number(s)." + "Queri(es) took:");
        return worklistOrders;
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIds(List<String> patientIds) throws ServiceException {
        return getOrdersByPatientIdsImpl(patientIds, WITH_REPORTS);
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIdsWithoutReports(List<String> patientIds) throws ServiceException {
        return getOrdersByPatientIdsImpl(patientIds, WITHOUT_REPORTS);
    }

    private List<WorklistOrder> getOrdersByPatientIdsImpl(List<String> patientIds, boolean withReports)
            throws ServiceException {
        // Same empty-input rule as the accession-number lookup: no strategy call and an immutable
        // empty result.
        if(patientIds.isEmpty()) {
            return ImmutableList.of();
        }
        Instrumentor instrumentor = new Instrumentor();
        List<WorklistOrder> worklistOrders = mPatientIdQueryStrategy.queryOrders(patientIds, withReports);
        int count = worklistOrders.size();
        instrumentor.printTimingTrace(">> getOrdersByPatientIds(): found " + count + " orders for "
                + patientIds.size() + " patient id(s)." + "Queri(es) took:");
        return worklistOrders;
    }

    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException {
        return mServiceProperties;
    }

    @Override
    public boolean isVersionSupported(int version) {
        // checkArgument throws IllegalArgumentException for any version of 4 or below; 5 returns
        // true, and 6 or higher returns false.
        checkArgument(version > 4,
                "All the current code base should use the WorklistServices5+ service API");
        return (version == 5);
    }

    /**
     * This adapter keeps no data service, so the argument is dropped.
     */
    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        // Do nothing
    }
}
