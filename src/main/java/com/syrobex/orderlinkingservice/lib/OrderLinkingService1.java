package com.syrobex.orderlinkingservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

import java.util.List;

/**
 * Version-1 order linking API. OrderLinkingService2 extends it, so a version-2 implementation must
 * also answer queryLinkingInformation.
 */
@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceOrderLinking)
public interface OrderLinkingService1 {

    /**
     * Given the accession number, return all accession numbers associated with any non-removed items.
     *
     * @param workflowItemId
     *            any accession associated with the order and any RPID associated with the item
     * @return a list of all accession numbers associated with any item in any department
     * @throws WorklistQueryServiceException
     * @throws ServiceException
     */
    List<WorkflowItemId> queryLinkingInformation(WorkflowItemId workflowItemId) throws WorklistQueryServiceException,
            ServiceException;
}
