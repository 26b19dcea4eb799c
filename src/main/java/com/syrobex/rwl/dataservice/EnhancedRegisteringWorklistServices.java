/*
 * Wraps another EnhancedWorklistServices so that each order list it returns is first registered
 * with a ServiceRegistry, together with the current WorklistDataService. The four order lookups
 * and queryOrdersWithoutReports call the delegate, pass the orders to registerOrders, then return
 * the delegate's result unchanged; count, property and version calls are forwarded as they are,
 * since they carry no orders. Registration uses whatever setWorklistDataService last stored, and
 * until that call null is passed as the data service. The registry defaults to the static
 * WorklistDataServiceRegistry, while a package-private constructor lets tests supply another one.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;
import java.util.Map;

public class EnhancedRegisteringWorklistServices implements EnhancedWorklistServices {
    private final ServiceRegistry mServiceRegistry;
    private final EnhancedWorklistServicesDelegate mDelegate;

    /**
     * Not final: starts null and is replaced by each setWorklistDataService call.
     */
    private WorklistDataService mWorklistDataService;

    public EnhancedRegisteringWorklistServices(EnhancedWorklistServices delegate) {
        this(delegate, createDefaultServiceRegistry());
    }

    @VisibleForTesting
    EnhancedRegisteringWorklistServices(EnhancedWorklistServices delegate, ServiceRegistry serviceRegistry) {
        mDelegate = new EnhancedWorklistServicesDelegate(delegate);
        // A null registry fails here with NullPointerException rather than at the first
        // registration.
        mServiceRegistry = Preconditions.checkNotNull(serviceRegistry);
    }

    @Override
    public MatchResult<WorklistQueryResult> queryOrdersWithoutReports(WorklistId worklistId, Match filter)
        throws ServiceException {
        MatchResult<WorklistQueryResult> queryResult = getDelegate().queryOrdersWithoutReports(worklistId, filter);
        // Only the orders inside the result are registered; the match and flags go back untouched.
        // If the delegate throws, nothing is registered.
        registerOrders(queryResult.getResult().getOrders());
        return queryResult;
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbers(List<String> accessionNumbers) throws ServiceException {
        List<WorklistOrder> orders = getDelegate().getOrdersByAccessionNumbers(accessionNumbers);
        registerOrders(orders);
        return orders;
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers)
        throws ServiceException {
        List<WorklistOrder> orders = getDelegate().getOrdersByAccessionNumbersWithoutReports(accessionNumbers);
        registerOrders(orders);
        return orders;
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIds(List<String> patientIds) throws ServiceException {
        List<WorklistOrder> orders = getDelegate().getOrdersByPatientIds(patientIds);
        registerOrders(orders);
        return orders;
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIdsWithoutReports(List<String> patientIds) throws ServiceException {
        List<WorklistOrder> orders = getDelegate().getOrdersByPatientIdsWithoutReports(patientIds);
        registerOrders(orders);
        return orders;
    }

    @Override
    public List<MatchResult<Integer>> queryOrderCounts(WorklistId worklistId, List<Match> filters)
        throws ServiceException {
        return getDelegate().queryOrderCounts(worklistId, filters);
    }

    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException {
        return getDelegate().getServiceProperties();
    }

    @Override
    public boolean isVersionSupported(int majorVersion) {
        return getDelegate().isVersionSupported(majorVersion);
    }

    private void registerOrders(Iterable<WorklistOrder> orders) {
        // The whole iterable goes to the registry in one call, so an empty order list still
        // reaches the registry.
        mServiceRegistry.register(mWorklistDataService, orders);
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        // Kept only in this wrapper and not passed on to the delegate; a null argument throws
        // NullPointerException and leaves the previous service in place.
        mWorklistDataService = Preconditions.checkNotNull(worklistDataService);
    }

    private EnhancedWorklistServicesDelegate getDelegate() {
        return mDelegate;
    }

    private static ServiceRegistry createDefaultServiceRegistry() {
        return new ServiceRegistry() {
            @Override
            public void register(WorklistDataService dataService, Iterable<WorklistOrder> orders) {
                // Adapts the static registry call to the instance interface so the wrapper can be
                // built with a different registry in tests.
                WorklistDataServiceRegistry.register(dataService, orders);
            }
        };
    }

    /**
     * Link between this wrapper and the static registry; each call receives the data service and
     * the orders just fetched.
     */
    interface ServiceRegistry {
        void register(WorklistDataService dataService, Iterable<WorklistOrder> orders);
    }
}
