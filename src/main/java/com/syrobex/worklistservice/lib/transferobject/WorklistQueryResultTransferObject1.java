/*
 * Copies the degraded-mode flag and the order list of a WorklistQueryResult into fields, and
 * builds a new result from them in readResolve.
 */
package com.syrobex.worklistservice.lib.transferobject;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.ArrayList;
import java.util.List;

public class WorklistQueryResultTransferObject1 {
	private boolean mDegradedMode;
	private List<WorklistOrder> mOrders;
	
	public WorklistQueryResultTransferObject1() {
	}
	
	public WorklistQueryResultTransferObject1(WorklistQueryResult worklistQueryResult) {
		mDegradedMode = worklistQueryResult.isDegradedMode();
		// The orders go into a new ArrayList, so this object does not share the source result's
		// list.
		mOrders = new ArrayList<>(worklistQueryResult.getOrders());
	}
	
	public WorklistQueryResult readResolve() {
		return new WorklistQueryResult(mDegradedMode, mOrders);
	}
}
