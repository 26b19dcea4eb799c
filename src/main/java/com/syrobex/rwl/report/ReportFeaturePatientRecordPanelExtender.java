/*
 * Adds a report panel to a patient order display when the order has report text and the shared
 * visibility providers allow it. Panels are built once per order through ReportPanelBuilder and
 * cached. Later displays of the same order reuse the cached panel and only refresh its
 * de-identification. The panel is added under a preliminary-report title computed from the
 * configured report-available status.
 */
package com.syrobex.rwl.report;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;

import java.util.HashMap;
import java.util.Map;

public class ReportFeaturePatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

    private final PatientRecordPanelSharedState mPanelSharedState;

    /**
     * Cache of built panels keyed by order; nothing in this class removes entries, so each one
     * stays for the extender's lifetime.
     */
    private final Map<WorklistOrder, ReportPanel> mReportPanels = new HashMap<WorklistOrder, ReportPanel>();

    private final String mReportAvailableStatus;

    private final ReportPanelBuilder mReportPanelBuilder;

    public ReportFeaturePatientRecordPanelExtender(String reportAvailableStatus, ReportPanelBuilder reportPanelBuilder,
            PatientRecordPanelSharedState panelState) {
        mReportAvailableStatus = reportAvailableStatus;
        mReportPanelBuilder = reportPanelBuilder;
        mPanelSharedState = panelState;
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean showViewResultsButton, boolean isPatientChart,
            OrderDisplayContainer orderDisplayContainer, boolean deIdentify) {
        WorklistReport report = order.getProperty(WorklistOrder.Report);
        if (!ReportWorklistUtils.hasReportText(report)) {
            return;
        }

        if (!shouldShowReportPanel(order)) {
            return;
        }

        // On reuse, showViewResultsButton is not applied again; only the de-identify flag is
        // pushed to the existing panel.
        ReportPanel reportPanel = mReportPanels.get(order);

        if (reportPanel == null) {
            reportPanel = createReportPanel(order, showViewResultsButton, deIdentify);
            mReportPanels.put(order, reportPanel);
        } else {
            reportPanel.setDeIdentify(deIdentify);
        }

        orderDisplayContainer.addComponent(reportPanel,
                ReportWorklistUtils.getPreliminaryReportTitle(order, mReportAvailableStatus));
    }

    /**
     * The view-results flag becomes the builder's reporting-doctor flag, and the visibility
     * provider's shouldShowReport answer for the order's workflow item is passed alongside it.
     */
    private ReportPanel createReportPanel(WorklistOrder order, boolean showReportingDoctor, boolean deIdentify) {
        return mReportPanelBuilder.createReportPanel(order, showReportingDoctor,
                shouldShowReport(WorklistOrderUtils.extractWorkflowItemId(order)), deIdentify);
    }

    private boolean shouldShowReportPanel(WorklistOrder order) {
        return mPanelSharedState.getOrderReportVisibilityProviders()
                .shouldShowReportPanel(WorklistOrderUtils.extractWorkflowItemId(order));
    }

    private boolean shouldShowReport(WorkflowItemId workflowItemId) {
        return mPanelSharedState.getOrderReportVisibilityProviders().shouldShowReport(workflowItemId);
    }

}
