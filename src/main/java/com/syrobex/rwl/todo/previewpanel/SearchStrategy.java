/*
 * Contract for finding a patient's prior orders and for looking up an order by accession number,
 * with results reported through listeners. It also provides a cache check per accession number and
 * a reset.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

public interface SearchStrategy {
	void searchForPriorOrders(String patientId, boolean includePatientAlias, CompositeCallListener<Object, PriorOrdersSearcherContext> callListener);

	/**
	 * The returned controller represents the started lookup, and the found order is reported to
	 * the listener.
	 */
	TaskController<WorklistOrder> searchForAccessionNumber(String accessionNumber, CallListener<WorklistOrder> callListener);

	boolean isCached(String accessionNumber);

	void reset();
}
