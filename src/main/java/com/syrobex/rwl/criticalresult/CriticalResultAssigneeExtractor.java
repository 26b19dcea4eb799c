/*
 * Gives a worklist table a sortable cell value for an order: the formatted assignee of its result
 * communication, or "?" when the order has none.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class CriticalResultAssigneeExtractor extends ResultCommunicationExtractor implements ComparableExtractor<WorklistOrder> {

	public CriticalResultAssigneeExtractor(CriticalResultProvider cr) {
		super(cr);
	}

	@Override
	public Comparable<?> extractValue(WorklistOrder order) {
		ResultCommunication resultCommunication = getResultCommunication(order);
		if (resultCommunication == null) {
			return "?";
		}
		return CriticalResultUtilities.formatAssignedTo(resultCommunication);
	}
}
