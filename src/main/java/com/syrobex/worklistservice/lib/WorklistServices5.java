package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * This interface starts a separate chain. It extends only ServicePropertyProvider, so the methods
 * of WorklistServices1 to 3, such as queryWithoutReports, are not part of this type. Each lookup
 * comes in two forms, with and without reports, and a caller picks the cheaper one when reports
 * are not needed. The annotation ties this type to the WorklistServiceWorklist integration testing
 * API, and WorklistServices6 repeats it.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorklist)
public interface WorklistServices5 extends ServicePropertyProvider
{
    /**
     * Execute a query and resolve the search based on the worklist. Only counts the query results. Does not access reports or determine active
     * jobs and recordings. Takes an additional vendor specific WorklistId.
     * @param aWorklistId vendor specific WorklistId.
     * @param aQuery query to execute.
     * @return Match of all worklist orders for the given worklist.
     * @throws ServiceException excpetion thrown when accessing service.
     */
    public MatchResult<WorklistQueryResult> queryOrdersWithoutReports(WorklistId aWorklistId, Match aQuery) throws ServiceException;

    /**
     * Execute a query and resolve the search based on the worklist. Only counts the query results. Does not access reports or determine active
     * jobs and recordings. Takes an additional vendor specific WorklistId.
     * @param aWorklistId vendor specific WorklistId.
     * @param aQueries query.
     * @return Match of all worklist orders counts for the given worklist and search.
     * @throws ServiceException excpetion thrown when accessing service.
     */
    public List<MatchResult<Integer>> queryOrderCounts(WorklistId aWorklistId, List<Match> aQueries) throws ServiceException;

    /**
     * Retrieve the worklist orders that represent the orders with the accession numbers provided. The result is a flat list of worklist orders
     * regardless of distribution.
     * @param aAccessionNumbers accession numbers found
     * @return worklist orders
     * @throws ServiceException an error has occured on the server side
     */
    public List<WorklistOrder> getOrdersByAccessionNumbers(List<String> aAccessionNumbers) throws ServiceException;

    /**
     * Retrieve the worklist orders that represent the orders with the accession numbers provided. The result is a flat list of worklist orders
     * regardless of distribution. The worklist order will not contain the reports that would normally be found.
     * @param aAccessionNumbers accession numbers found
     * @return worklist orders
     * @throws ServiceException an error has occured on the server side
     */
    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> aAccessionNumbers) throws ServiceException;

    /**
     * Retrieve the worklist orders that represent the orders with the patient ids provided. The result is a flat list of worklist orders
     * regardless of distribution.
     * @param aPatientIds patient ids found
     * @return worklist orders
     * @throws ServiceException an error has occured on the server side
     */
    public List<WorklistOrder> getOrdersByPatientIds(List<String> aPatientIds) throws ServiceException;

    /**
     * Retrieve the worklist orders that represent the orders with the patient ids provided. The result is a flat list of worklist orders
     * regardless of distribution. The worklist order will not contain the reports that would normally be found.
     * @param aPatientIds patient ids found
     * @return worklist orders
     * @throws ServiceException an error has occured on the server side
     */
    public List<WorklistOrder> getOrdersByPatientIdsWithoutReports(List<String> aPatientIds) throws ServiceException;

    /**
     * This redeclaration fixes the checked exception for every implementation of this chain. An
     * implementation may throw ServiceException or a subtype such as
     * UnsupportedWorklistServiceException, but no other checked exception.
     */
    @Override
    public Map<String, Object> getServiceProperties() throws ServiceException;
}
