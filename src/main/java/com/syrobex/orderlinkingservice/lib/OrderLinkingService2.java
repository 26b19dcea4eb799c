package com.syrobex.orderlinkingservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

import java.util.List;

/**
 * Adds predefined-region and batch queries on top of OrderLinkingService1. Both new methods return
 * a list of lists instead of a flat list, so the outer index carries the grouping: one region per
 * inner list for predefined linking, and the requested ids next to their linked ids for the batch
 * query.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceOrderLinking)
public interface OrderLinkingService2 extends OrderLinkingService1 {

    /**
     * Given two accession numbers of two areas of body that's predefined, return one list to represent the region, which
     * contains all accession numbers of items in the region.
     * 
     * @param workflowItemIds
     *            any accession associated with the order and any RPID associated with the item
     * @return a one list to represent the region, which contains all accession numbers of items in the region
     * @throws WorklistQueryServiceException
     * @throws ServiceException
     */
    List<List<WorkflowItemId>> queryPredefinedLinking(List<WorkflowItemId> workflowItemIds)
            throws WorklistQueryServiceException, ServiceException;

    /**
     * Given a list accession numbers or RPIDs of non-removed items on the same order for the same patient, return all
     * accession numbers or RPIDs associated to these accession numbers or RPIDs.
     * 
     * @param workflowItemIds
     *            any list of accession numbers or RPIDs associated with the order
     * @return two lists to represent the group of accession numbers or RPIDs and the corresponding linked accession
     *         numbers or RPIDs
     * @throws WorklistQueryServiceException
     * @throws ServiceException
     */
    List<List<WorkflowItemId>> queryLinkingInformationBatch(List<WorkflowItemId> workflowItemIds)
            throws WorklistQueryServiceException, ServiceException;

}
