/*
 * Callbacks a patient record panel uses to report a selected order and newly found prior orders
 * for a workflow item, plus an adapter with empty methods.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.Set;

public interface PatientRecordPanelListener {

	void patientOrderSelected(UniversalWorkflowItemId universalItemId, OrderId orderId);

	void notifyOfNewPriorOrders(UniversalWorkflowItemId universalItemId, Set<OrderId> newPriorIds);

	/**
	 * Adapter class for {@link PatientRecordPanelListener}.
	 *
	 */
	public class PatientRecordPanelAdapter implements PatientRecordPanelListener {

		/**
		 * Empty bodies let subclasses override only the callback they need.
		 */
		@Override
		public void patientOrderSelected(UniversalWorkflowItemId universalItemId, OrderId orderId) {
			// No Op
		}

		@Override
		public void notifyOfNewPriorOrders(UniversalWorkflowItemId universalItemId, Set<OrderId> newPriorIds) {
			// No Op
		}
	}
}
