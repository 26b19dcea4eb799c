/*
 * Implements the latest worklist services interface by asking a provider for the current services
 * on every call and forwarding each query unchanged. Because nothing is cached, a provider that
 * returns a different instance over time is picked up without rebuilding this object. Building
 * from a concrete services object first wraps it through the provider factory. Any
 * ServiceException raised by the provider surfaces from whichever query triggered the lookup.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.LatestWorklistServices;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.List;
import java.util.Map;

/**
 * Delegates all requests to the WorklistServicesProvider that it was constructed with.
 */
public class WorklistServicesDelegate implements LatestWorklistServices {

    /**
     * This provider is consulted on each call rather than once, so the services object is never
     * stored here.
     */
    private final WorklistServicesProvider mDelegateProvider;

    /**
     * Wraps the given services in an instance provider.
     */
    public WorklistServicesDelegate(WorklistServices5 delegate) {
        // Chains to the provider constructor, so both constructors end with the same null check on
        // the provider.
        this(WorklistServicesProviderFactory.createInstanceProvider(delegate));
    }

    public WorklistServicesDelegate(WorklistServicesProvider delegateProvider) {
        mDelegateProvider = Preconditions.checkNotNull(delegateProvider);
    }


    @Override
    public MatchResult<WorklistQueryResult> queryOrdersWithoutReports(WorklistId worklistId, Match match)
            throws ServiceException {
        return getDelegate().queryOrdersWithoutReports(worklistId, match);
    }

    @Override
    public List<MatchResult<Integer>> queryOrderCounts(WorklistId worklistId, List<Match> queries)
            throws ServiceException {
        return getDelegate().queryOrderCounts(worklistId, queries);
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbers(List<String> accessionNumbers)
            throws ServiceException {
        return getDelegate().getOrdersByAccessionNumbers(accessionNumbers);
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers)
            throws ServiceException {
        return getDelegate().getOrdersByAccessionNumbersWithoutReports(accessionNumbers);
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIds(List<String> patientIds) throws ServiceException {
        return getDelegate().getOrdersByPatientIds(patientIds);
    }

    @Override
    public List<WorklistOrder> getOrdersByPatientIdsWithoutReports(List<String> patientIds)
            throws ServiceException {
        return getDelegate().getOrdersByPatientIdsWithoutReports(patientIds);
    }

    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException {
        // The properties come from the delegate current at the time of the call, not from a value
        // captured earlier.
        return getDelegate().getServiceProperties();
    }

    /**
     * The call sites give no target type, so T resolves to its bound and each forwarding method
     * reaches the provider's object through the version 5 interface.
     */
    @SuppressWarnings("unchecked")
    private <T extends WorklistServices5> T getDelegate() throws ServiceException {
        return (T) mDelegateProvider.getWorklistServices();
    }


}
