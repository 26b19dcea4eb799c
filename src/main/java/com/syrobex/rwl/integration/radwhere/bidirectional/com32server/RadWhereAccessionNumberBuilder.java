/*
 * Turns a universal item id, a list of item ids, or an accession string reported by RadWhere into
 * a RadWhereAccessionNumber; BiDirectionalRadWhereCOMObject calls all three overloads.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.util.List;

interface RadWhereAccessionNumberBuilder {

	RadWhereAccessionNumber build(UniversalWorkflowItemId universalWorkflowItemId);

	RadWhereAccessionNumber build(List<WorkflowItemId> workflowItemIds);

	RadWhereAccessionNumber build(String radWhereAccessionString);
}
