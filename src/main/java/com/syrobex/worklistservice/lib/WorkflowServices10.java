/*
 * Extends WorkflowServices9 with a single batch lookup of diagnostic codes.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices10 extends WorkflowServices9 
{
	/**
	 * The parameter workflowItemId is a List, and one DiagnosticCodeQueryResult comes back for the
	 * whole list rather than one per item.
	 */
	DiagnosticCodeQueryResult getDiagnosticCodes(List<WorkflowItemId> workflowItemId) throws ServiceException;
}
