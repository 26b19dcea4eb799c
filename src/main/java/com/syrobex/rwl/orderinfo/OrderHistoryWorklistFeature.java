/*
 * Adds a patient-history section to the preview panel and the patient record panel. Both paths
 * build a new history panel for one order and add it to the display container under a localized
 * title. They differ only in collapsing. The preview passes false, so its history is always
 * expanded and cannot be collapsed. The patient record panel passes its collapseCompleteOrders
 * flag through as the panel's collapse-if-history setting.
 */
package com.syrobex.rwl.orderinfo;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

public class OrderHistoryWorklistFeature extends InteleWorklistFeature {
	private static final String FEATURE_NAME = "Order History";

	public OrderHistoryWorklistFeature() {
		super(FEATURE_NAME);
	}

	@Override
	public PreviewPanelExtender createPreviewPanelExtender() {
		return new AbstractPreviewPanelExtender() {
			@Override
			public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> orders, boolean canPerformStudyPrep,
					OrderDisplayContainer container) {
				// Only the leading order of the linked group gets a history section.
				addHistoryComponent(orders.getLeadingOrder(), container, false);
			}
		};
	}

	@Override
	public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState,
			WorkflowPatientRecordControl workflowPatientRecordControl) {
		return new AbstractPatientRecordPanelExtender() {
			@Override
			public void extendPatientOrderDisplay(WorklistOrder worklistOrder, boolean isTarget,
					boolean canPerformStudyPrep, OrderDisplayContainer container, boolean collapseCompleteOrders) {
				addHistoryComponent(worklistOrder, container, collapseCompleteOrders);
			}
		};
	}

	/**
	 * A new panel is created on every call, so no history panel state is shared between displays.
	 */
	static void addHistoryComponent(WorklistOrder worklistOrder, OrderDisplayContainer container,
			boolean collapseCompleteOrders) {
		OrderHistoryPanel historyPanel = new OrderHistoryPanel(worklistOrder, collapseCompleteOrders);
		String histories = OrderInfoLocalization.getString("OrderHistoryWorklistFeature.History.Panel.Name");
		container.addComponent(historyPanel, histories);
	}
}
