/*
 * Resolves requested workflow item IDs into groups of IDs; failures surface as ServiceException.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface WorkflowItemResolver {
	List<List<WorkflowItemId>> resolveWorkflowItems(List<WorkflowItemId> requestedStudies) throws ServiceException;
}
