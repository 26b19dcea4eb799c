/*
 * Extends WorkflowServices11 with recalling dictation for several workflow items in one call.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.RecallDictationParameters;
import com.syrobex.datamodels.worklist.RecallDictationResult;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

@IntegrationTestingAvailable(IntegrationTestingApi.WorklistServiceWorkflow)
public interface WorkflowServices12 extends WorkflowServices11
{
	/**
	 * Applies one RecallDictationParameters to the whole selected id list and reports back through
	 * a single RecallDictationResult.
	 */
	RecallDictationResult recallDictation(List<WorkflowItemId> selectedWorkflowItemIds, RecallDictationParameters dictationParameters) throws ServiceException;
}
