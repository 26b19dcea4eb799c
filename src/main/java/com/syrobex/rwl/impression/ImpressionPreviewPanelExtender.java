/*
 * Shows a read-only impression panel in the preview area for the leading order of a linked group.
 * Each call builds a new panel state and panel with nothing cached. The restriction flag is false
 * and the user name is empty, so the restriction never applies here.
 */
package com.syrobex.rwl.impression;

import DrariNix.Export.BasicReportInformation;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.report.ExportReportCommand;
import com.syrobex.rwl.report.ReportPanelBuilder;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;

import javax.swing.JComponent;

public class ImpressionPreviewPanelExtender extends AbstractPreviewPanelExtender {

	public static final String TITLE = ImpressionLocalization.getString("ImpressionPreviewPanelExtender.Impression.Title");

	private final ExportReportCommand mExportReportCommand;
	private final DateTimeFormatter mDateTimeFormatter;

	public ImpressionPreviewPanelExtender(ReportExporterFactory reportExporterFactory, DateTimeFormatter dtFormatter) {
		mExportReportCommand = ReportPanelBuilder.createExportCommand(reportExporterFactory, true);
		mDateTimeFormatter = dtFormatter;
	}

	@Override
	public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> linkedOrders, boolean isDraftReportShown, OrderDisplayContainer container) {
		// Only the leading order of the group gets a panel; the other linked orders are not shown.
		WorklistOrder preferredOrder = linkedOrders.getLeadingOrder();
		JComponent previousOrdersPanel = getImpressionComponent(preferredOrder);
		container.addComponent(previousOrdersPanel, TITLE);
	}

	private JComponent getImpressionComponent(WorklistOrder order) {
		BasicReportInformation callBackInfo = ReportPanelBuilder.createReportRenderingInformation(order);
		// The flags are passed as false, false and an empty user name, which is the read-only
		// setting with the emergency restriction off.
		ImpressionPanelState panelState = new ImpressionPanelState(order, mExportReportCommand, callBackInfo, false, false, "",
				mDateTimeFormatter);
		return ImpressionPanelController.createPanel(panelState);
	}

}
