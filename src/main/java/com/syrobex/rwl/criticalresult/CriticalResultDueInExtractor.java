/*
 * Gives a worklist table a sortable due-in value for an order, built from its result
 * communication's time remaining until due.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.util.DueInObject;

public class CriticalResultDueInExtractor extends ResultCommunicationExtractor implements ComparableExtractor<WorklistOrder> {

	public CriticalResultDueInExtractor(CriticalResultProvider cr) {
		super(cr);
	}

	@Override
	public Comparable<DueInObject> extractValue(WorklistOrder order) {
		ResultCommunication resultCommunication = getResultCommunication(order);
		// Orders without a communication, and completed ones below, both get UNKNOWN_DUE_DATE, so
		// they sort together as having no pending deadline.
		if (resultCommunication == null) {
			return DueInObject.UNKNOWN_DUE_DATE;
		}
		return calculateDueIn(resultCommunication);
	}

	private static DueInObject calculateDueIn(ResultCommunication resultCommunication) {
		if (resultCommunication.isCompleted()) {
			return DueInObject.UNKNOWN_DUE_DATE;
		}
		long millisUntilDue = CriticalResultUtilities.getMillisUntilDue(resultCommunication);
		// Pairs the remaining milliseconds with the shared warning threshold in minutes from
		// CriticalResultUtilities.
		return new DueInObject(millisUntilDue, CriticalResultUtilities.DUE_IN_WARNING_MINUTES);
	}
}
