/*
 * Wraps another EnhancedWorklistServices and sends each filter and order through an
 * OrderPriorityManager that is picked once, at creation. The factory reads the delegate's service
 * properties: a true "Order IsStat property available" flag selects the pass-through manager,
 * otherwise a StatCodeBasedOrderPriorityManager is built from the stat priority code in the site
 * configuration. Queries rewrite each filter with ensureValidIsStatTerm before the delegate sees
 * it, then put the form from revertToIsStatTerm back into each returned MatchResult. Each order
 * returned goes through fillOrderIsStatProperty, while property, version and data service calls
 * pass straight through.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig.PriorityConfigException;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class OrderStatAdaptingWorklistServices implements EnhancedWorklistServices {
    private final EnhancedWorklistServicesDelegate mDelegate;
    private final OrderPriorityManager mOrderPriorityManager;

    /**
     * Private, so instances come only from the factory, which picks the manager first; a null
     * manager fails here.
     */
    private OrderStatAdaptingWorklistServices(EnhancedWorklistServices delegate,
                                              OrderPriorityManager orderPriorityManager) {
        mDelegate = new EnhancedWorklistServicesDelegate(delegate);
        mOrderPriorityManager = Objects.requireNonNull(orderPriorityManager);
    }

    public static EnhancedWorklistServices createOrderStatAdaptingWorklistServices(EnhancedWorklistServices delegate,
                                                                                   SiteConfiguration siteConfig)
        throws FatalInitializationException {
        try {
            // getServiceProperties is declared to throw ServiceException, and any such failure is
            // rethrown unchecked as IllegalStateException; a missing stat priority instead escapes
            // as FatalInitializationException.
            OrderPriorityManager orderPriorityManager = createOrderPriorityManager(delegate.getServiceProperties(),
                                                                                   siteConfig);
            return new OrderStatAdaptingWorklistServices(delegate, orderPriorityManager);
        } catch (ServiceException e) {
            throw new IllegalStateException("Impossible exception. The service properties should have been cached.", e);
        }
    }

    @Override
    public MatchResult<WorklistQueryResult> queryOrdersWithoutReports(WorklistId worklistId, Match filter)
        throws ServiceException {

        // From here on the delegate sees the rewritten filter, not the caller's.
        filter = ensureValidIsStatTerm(filter);
        MatchResult<WorklistQueryResult> queryResult = mDelegate.queryOrdersWithoutReports(worklistId, filter);

        WorklistQueryResult originalResult = queryResult.getResult();
        ImmutableList<WorklistOrder> result = fillOrderIsStatProperty(originalResult.getOrders());
        // A new result is built so the filled orders replace the originals while the degraded-mode
        // flag is kept.
        WorklistQueryResult revertedResult = new WorklistQueryResult(originalResult.isDegradedMode(), result);
        // The match is reverted and the superset and truncated flags are copied, so the caller
        // gets a result that describes its own form of the filter.
        return MatchResult.create(revertToIsStatTerm(queryResult.getMatch()),
                                  revertedResult,
                                  queryResult.isSuperset(),
                                  queryResult.isTruncated());
    }

    @Override
    public List<MatchResult<Integer>> queryOrderCounts(WorklistId worklistId, List<Match> filters)
        throws ServiceException {

        // Each filter is rewritten in order. The delegate returns one count result per filter, and
        // each one's match is reverted while its integer count is kept.
        filters = filters.stream().map(this::ensureValidIsStatTerm).collect(CollectorsUtils.toImmutableList());
        return mDelegate.queryOrderCounts(worklistId, filters)
                        .stream()
                        .map(this::revertToIsStatTerm)
                        .collect(Collectors.toList());
    }

    /**
     * Generic over the result type, so count results can be reverted the same way.
     */
    private <T> MatchResult<T> revertToIsStatTerm(MatchResult<T> matchResult) {
        return MatchResult.create(revertToIsStatTerm(matchResult.getMatch()),
                                  matchResult.getResult(),
                                  matchResult.isSuperset(),
                                  matchResult.isTruncated());
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbers(List<String> accessionNumbers) throws ServiceException {
        // Lookups by accession number or patient id take no filter, so only the returned orders
        // are filled.
        return fillOrderIsStatProperty(mDelegate.getOrdersByAccessionNumbers(accessionNumbers));
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers)
        throws ServiceException {
        return fillOrderIsStatProperty(mDelegate.getOrdersByAccessionNumbersWithoutReports(accessionNumbers));
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIds(List<String> patientIds) throws ServiceException {
        return fillOrderIsStatProperty(mDelegate.getOrdersByPatientIds(patientIds));
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIdsWithoutReports(List<String> patientIds) throws ServiceException {
        return fillOrderIsStatProperty(mDelegate.getOrdersByPatientIdsWithoutReports(patientIds));
    }

    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException {
        return mDelegate.getServiceProperties();
    }

    @Override
    public boolean isVersionSupported(int majorVersion) {
        return mDelegate.isVersionSupported(majorVersion);
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        // Forwarded, so the wrapped service, not this adapter, holds the data service.
        mDelegate.setWorklistDataService(worklistDataService);
    }

    private Match ensureValidIsStatTerm(Match filter) {
        return mOrderPriorityManager.ensureValidIsStatTerm(filter);
    }

    private Match revertToIsStatTerm(Match filter) {
        return mOrderPriorityManager.revertToIsStatTerm(filter);
    }

    /**
     * Maps the orders one by one; because an ImmutableList is returned, callers of the list
     * lookups cannot modify the result.
     */
    private ImmutableList<WorklistOrder> fillOrderIsStatProperty(List<WorklistOrder> orders) {
        return orders.stream()
                     .map(mOrderPriorityManager::fillOrderIsStatProperty)
                     .collect(CollectorsUtils.toImmutableList());
    }

    private static OrderPriorityManager createOrderPriorityManager(Map<String, Object> serviceProperties,
                                                                   SiteConfiguration siteConfig)
        throws FatalInitializationException {

        // The cast throws ClassCastException if the property holds a value that is not a Boolean;
        // a missing key yields null.
        Boolean isOrderStatAvailable = (Boolean)serviceProperties.get("Order IsStat property available");
        // Null and false both fall through to the stat code path; only an explicit true picks the
        // pass-through manager.
        if (isOrderStatAvailable != null && isOrderStatAvailable) {
            return new IsStatPropertyBasedOrderPriorityManager();
        }

        DebugUtilities.printTrace("The IsStat WorklistOrder property is not available on the server.");
        // Finds the stat priority among the site's configured priority keys and hands only its
        // code to the manager.
        WorklistPropertyKey priorityInfo = findStatCasePriority(siteConfig.getPriorityKeyMap());
        return new StatCodeBasedOrderPriorityManager(priorityInfo.getCode());
    }

    private static WorklistPropertyKey findStatCasePriority(Map<String, WorklistPropertyKey> priorityKeys)
        throws FatalInitializationException {

        try {
            // Only the map's values are searched; its keys are used only in the error message.
            return Hl7OrderPriorityConfig.findStatCasePriority(priorityKeys.values());
        } catch (PriorityConfigException e) {
            // Lists the configured key names to point at the failing site configuration; e.g. with
            // keys R and S the message ends with [R, S].
            String message = "Unable to find a stat priority within priority keys: " + priorityKeys.keySet();
            throw new FatalInitializationException(message, e);
        }
    }
}
