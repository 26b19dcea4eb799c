/*
 * Gives a worklist table a sortable finding value for an order from its result communication.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

import org.apache.commons.lang.StringUtils;

public class CriticalResultFindingExtractor extends ResultCommunicationExtractor implements ComparableExtractor<WorklistOrder> {

	public CriticalResultFindingExtractor(CriticalResultProvider cr) {
		super(cr);
	}

	@Override
	public Comparable<?> extractValue(WorklistOrder worklistOrder) {
		ResultCommunication resultCommunication = getResultCommunication(worklistOrder);
		if (resultCommunication == null) {
			return "?";
		}
		// "?" marks an order with no communication at all; an empty string marks one whose finding
		// is blank.
		return !StringUtils.isBlank(resultCommunication.getFinding()) ? CriticalResultUtilities.formatFinding(resultCommunication) : "";
	}
}
