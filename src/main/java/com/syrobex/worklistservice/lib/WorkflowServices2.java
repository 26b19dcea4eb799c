/*
 * Extends WorkflowServices1 with a proxy form of reservation and a query that returns a list of
 * WorklistUser.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices2 extends WorkflowServices1
{
	/**
	 * Unlike the inherited reserveForDictation, this also names the WorklistUser to reserve for,
	 * passed ahead of the item id.
	 */
	void reserveForDictationByUser(WorklistUser proxyUser, WorkflowItemId workflowItemId) throws ServiceException;
	
	//function to get "dictating" user to another user on worklist
	List<WorklistUser> getDictatingUsers() throws ServiceException;
}
