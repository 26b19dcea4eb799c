/*
 * Answers lookups by patient ID from a short-lived cache and sends only the missed IDs to the
 * wrapped service. Each call offers a new PatientIdQueryResult holder for each ID to the cache. An
 * ID whose holder gets stored becomes a miss; any other ID reuses the holder already stored, which
 * may still be waiting on another caller's query. All missed IDs go to the server in one request,
 * and the returned orders are grouped by patient ID and written into the holders, which releases
 * anyone waiting on them. Every other method forwards to the delegate.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import DataStructures.GenericCache;

import TimeUtilities.StopWatch;
import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EnhancedWorklistServices wrapper which uses a cache of Patient IDs and the most recent queries by Patient ID.
 * Cached entries are never flushed explicitly; they expire.
 */
public class PatientIdCachingWorklistServices implements EnhancedWorklistServices {
    /**
     * Passed to GenericCache as the expiry in milliseconds (30_000 is 30 seconds). Until then,
     * repeated lookups of an ID reuse the stored holder.
     */
    @VisibleForTesting
    static final int PATIENT_ID_CACHE_EXPIRY_MILLIS = 30_000;
    /**
     * Keyed by patient ID together with the with-reports flag, so the two kinds of query never
     * share an entry. A holder is stored while still pending, which is how concurrent callers
     * share one server query.
     */
    private final GenericCache<PatientIdQueryCacheKey, PatientIdQueryResult> mPatientIdCache;
    private final EnhancedWorklistServicesDelegate mDelegate;

    public PatientIdCachingWorklistServices(EnhancedWorklistServices delegate) {
        this(delegate, TimeProvider.DEFAULT);
    }

    @VisibleForTesting
    PatientIdCachingWorklistServices(EnhancedWorklistServices delegate, TimeProvider timeProvider) {
        mDelegate = new EnhancedWorklistServicesDelegate(delegate);
        mPatientIdCache = new GenericCache<>(PATIENT_ID_CACHE_EXPIRY_MILLIS, timeProvider);
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIds(List<String> patientIds) throws ServiceException {
        return queryOrdersByPatientIdsImpl(patientIds, true);
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIdsWithoutReports(List<String> patientIds) throws ServiceException {
        return queryOrdersByPatientIdsImpl(patientIds, false);
    }

    @Override
    public MatchResult<WorklistQueryResult> queryOrdersWithoutReports(WorklistId worklistId, Match match) throws
            ServiceException {
        return getDelegate().queryOrdersWithoutReports(worklistId, match);
    }

    @Override
    public List<MatchResult<Integer>> queryOrderCounts(WorklistId worklistId, List<Match> matches)
            throws ServiceException {
        return getDelegate().queryOrderCounts(worklistId, matches);
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbers(List<String> accessionNumbers) throws ServiceException {
        return getDelegate().getOrdersByAccessionNumbers(accessionNumbers);
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers)
            throws ServiceException {
        return getDelegate().getOrdersByAccessionNumbersWithoutReports(accessionNumbers);
    }

    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException {
        return getDelegate().getServiceProperties();
    }

    @Override
    public boolean isVersionSupported(int version) {
        return getDelegate().isVersionSupported(version);
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        getDelegate().setWorklistDataService(worklistDataService);
    }

    private EnhancedWorklistServicesDelegate getDelegate() {
        return mDelegate;
    }

    /**
     * Returns cached orders first, then the orders fetched for the misses. Example: for IDs [A, B]
     * with A cached and B missed, the result is A's orders followed by the server's orders for B,
     * and B's orders are also stored in its holder for later callers.
     */
    private List<WorklistOrder> queryOrdersByPatientIdsImpl(List<String> patientIds, boolean withReports)
            throws ServiceException {
        CacheQueryResult cacheQueryResult = queryPatientIdCache(patientIds, withReports);
        if (!cacheQueryResult.hasCacheMisses()) {
            //nothing to query from server
            return cacheQueryResult.getCachedOrders();
        }

        // The miss holders are already in the cache, so other callers may be blocked in getOrders
        // on them. The catch below releases those callers with the same exception instead of
        // leaving them to wait for the timeout.
        try {
            ImmutableList.Builder<WorklistOrder> cachedOrUpdatedOrdersBuilder = ImmutableList.builder();
            cachedOrUpdatedOrdersBuilder.addAll(cacheQueryResult.getCachedOrders());

            ImmutableList<String> cacheMissedpatientIds = extractPatientIds(cacheQueryResult.getCacheMissQueryResults());
            List<WorklistOrder> updatedOrders = queryServer(cacheMissedpatientIds, withReports);
            cachedOrUpdatedOrdersBuilder.addAll(updatedOrders);

            ListMultimap<String, WorklistOrder> ordersByPatientId = groupOrdersByPatientIds(updatedOrders);
            for (PatientIdQueryResult cacheMissResult :cacheQueryResult.getCacheMissQueryResults()) {
                // ListMultimap.get returns an empty list for an ID the server returned no orders
                // for, so that patient caches an empty result and is not queried again while the
                // entry lives.
                cacheMissResult.setOrders(ordersByPatientId.get(cacheMissResult.getPatientId()));
            }
            return cachedOrUpdatedOrdersBuilder.build();
        } catch (ServiceException exception) {
            for (PatientIdQueryResult unsetOrderQueryResult : cacheQueryResult.getCacheMissQueryResults()) {
                unsetOrderQueryResult.setException(exception);
            }
            // Rethrown after the holders are released, so this caller still sees the failure.
            // Nothing here removes the failed holders, so later hits on them throw the same
            // exception.
            throw exception;
        }
    }

    /**
     * Sends one request for all missed IDs, choosing the with-report or without-report call by the
     * flag. It traces the request, the result count and the elapsed milliseconds.
     */
    private List<WorklistOrder> queryServer(ImmutableList<String> patientIds, boolean withReports)
            throws ServiceException {
        String logMessage = "PatientIdCachingWorklistServices: get orders("
                + (withReports ? "withReport" : "withoutReport") + ") for patientID" + patientIds;
        DebugUtilities.printTrace(logMessage + " sent to server");
        StopWatch timer = new StopWatch().start();
        List<WorklistOrder> orders = withReports
                ? getDelegate().getOrdersByPatientIds(patientIds) : getDelegate().getOrdersByPatientIdsWithoutReports(patientIds);
        DebugUtilities.printTrace(logMessage + " returned " + orders.size() + " result(s) [" + timer.getCumulativeTime() + " ms]");
        return orders;
    }

    /**
     * Walks the IDs in order and classifies each one as a hit or a miss. For a hit it calls
     * getOrders on the stored holder, which can block while another caller's query is still
     * running.
     */
    private CacheQueryResult queryPatientIdCache(List<String> patientIds, boolean withReports)
            throws ServiceException {
        CacheQueryResultBuilder builder = new CacheQueryResultBuilder();
        Map<String, PatientIdQueryResult> missResults = new HashMap<>();
        for (String patientId :patientIds) {
            // A repeated ID already missed in this call is served by the server query. It is
            // skipped before the cache is asked, so no second holder is offered for it.
            if (missResults.containsKey(patientId)) {
                continue;
            }
            PatientIdQueryResult cacheResult = new PatientIdQueryResult(patientId);
            PatientIdQueryCacheKey request = new PatientIdQueryCacheKey(patientId, withReports);
            // Getting the same holder back is treated as a miss that this call now owns and must
            // fill. Any other holder returned is an entry that was already present.
            PatientIdQueryResult satisfyingResult = mPatientIdCache.addConditional(request, cacheResult);
            if (satisfyingResult != cacheResult) {
                //CACHE HIT
                try {
                    builder.addCachedOrders(satisfyingResult.getOrders());
                } catch (ServiceException exception) {
                    // If waiting on a hit fails, the misses registered earlier in this call will
                    // never be filled by it. They get the exception first, which releases their
                    // waiters, and then the exception propagates.
                    for (PatientIdQueryResult missResult : missResults.values()) {
                        missResult.setException(exception);
                    }
                    throw exception;
                }
            } else {
                //CACHE MISS
                missResults.put(patientId, cacheResult);
                builder.addCacheMissQueryResult(cacheResult);
            }
        }
        return builder.build();
    }

    /**
     * Lists.transform returns a lazy view, so copying fixes the ID list before it is logged and
     * sent.
     */
    private static ImmutableList<String> extractPatientIds(List<PatientIdQueryResult> futures) {
        return ImmutableList.copyOf(Lists.transform(futures,
                input -> input.getPatientId()));
    }

    /**
     * Indexes orders by their patient's ID and keeps each patient's orders in server order, so
     * each miss holder receives only its own orders.
     */
    private static ImmutableListMultimap<String, WorklistOrder> groupOrdersByPatientIds(List<WorklistOrder> orders) {
        return Multimaps.index(orders,
                order -> order.getPatient().getPatientId());
    }
}
