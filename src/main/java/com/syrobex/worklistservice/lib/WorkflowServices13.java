/*
 * Extends WorkflowServices12 with the demote-from-ready operation and a query for its front-end
 * configuration.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.demotefromready.DemoteFromReadyFrontEndConfiguration;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices13 extends WorkflowServices12
{
	DemoteFromReadyFrontEndConfiguration getDemoteFromReadyConfiguration() throws ServiceException;

	/**
	 * Acts on a whole list of items in one call and returns nothing, so problems reach the caller
	 * as a ServiceException rather than a return value.
	 */
	void demoteFromReady(List<WorkflowItemId> workflowItemIds) throws ServiceException;
}
