/*
 * Supplies the sortable status value for a worklist table column, formatted from the order's
 * result communication.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class CriticalResultStatusExtractor extends ResultCommunicationExtractor implements ComparableExtractor<WorklistOrder> {
	
	/**
	 * Caller-supplied text shown for orders that have no result communication.
	 */
	private final String mLabelNoCriticalResultFound;

	public CriticalResultStatusExtractor(CriticalResultProvider criticalResultProvider, String labelNoCriticalResultFound) {
		super(criticalResultProvider);
		mLabelNoCriticalResultFound = labelNoCriticalResultFound;
		
	}
	
	@Override
	public Comparable<?> extractValue(WorklistOrder order) {
		ResultCommunication resultCommunication = getResultCommunication(order);
		// Returning the label instead of null gives these rows a comparable value, so they sort
		// together.
		if (resultCommunication == null) {
			return mLabelNoCriticalResultFound;
		}
		return CriticalResultUtilities.formatStatus(resultCommunication);
	}
}
