/*
 * Supplies the sortable priority-level value for a worklist table column. It finds the order's
 * result communication through the shared provider and formats its level.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class CriticalResultPriorityLevelExtractor extends ResultCommunicationExtractor implements ComparableExtractor<WorklistOrder> {
	public CriticalResultPriorityLevelExtractor(CriticalResultProvider criticalResultProvider) {
		super(criticalResultProvider);
	}

	@Override
	public Comparable<?> extractValue(WorklistOrder order) {
		ResultCommunication resultCommunication = getResultCommunication(order);
		// An order with no communication shows "?" instead of null, so the column always has a
		// value to compare.
		if (resultCommunication == null) {
			return "?";
		}
		return CriticalResultUtilities.formatPriorityLevel(resultCommunication.getLevel());
	}

}
