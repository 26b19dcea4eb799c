package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;

import java.util.List;
import java.util.Objects;

/**
 * This is a facade class for handling the aliased study search.
 * It forwards the search to the predefined linking query of the order linking service.
 *
 * 
 */
public class AliasedStudySearcher implements WorkflowItemResolver
{
	private final OrderLinkingService2 service;

	public AliasedStudySearcher(OrderLinkingService2 service)
	{
		// A null service is rejected here with NullPointerException rather than at the first
		// query.
		this.service = Objects.requireNonNull(service);
	}

	@Override
	public List<List<WorkflowItemId>> resolveWorkflowItems(List<WorkflowItemId> items) throws ServiceException
	{
		// The time is logged only when the query returns. A ServiceException propagates without a
		// trace.
		long startTime = System.currentTimeMillis();
		List<List<WorkflowItemId>> result = service.queryPredefinedLinking(items);
		long endTime = System.currentTimeMillis();
		DebugUtilities.printTrace("IntelePacsAliasedStudySearcher: Retrieving aliased studies for \"" + items
			+ "\" ) took : " + (endTime-startTime) + "ms.");
		return result;
	}
}
