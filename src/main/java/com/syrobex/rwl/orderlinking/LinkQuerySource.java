/*
 * Declares a batch query that maps workflow item ids to groups of linked workflow item ids.
 */
package com.syrobex.rwl.orderlinking;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

interface LinkQuerySource {

	List<List<WorkflowItemId>> queryLinking(List<WorkflowItemId> orderIds) throws ServiceException;

}
