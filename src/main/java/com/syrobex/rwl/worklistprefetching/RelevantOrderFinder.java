/*
 * Looks up accession numbers relevant to an order and reports them, or a failure, through the
 * given listener.
 */
package com.syrobex.rwl.worklistprefetching;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.List;

public interface RelevantOrderFinder {

	void findRelevantOrders(WorklistOrder worklistOrder, CallListener<List<String>> relevantOrdersServiceCallListener);
}
