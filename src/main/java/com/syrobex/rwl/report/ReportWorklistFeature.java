/*
 * Plugs the report feature into the worklist, adding a report panel to the order preview and to
 * the patient record view. The static factory reads the report-available status and the signature
 * templates from the site configuration. From these it builds the text modifier and a panel
 * builder backed by a remote exporter factory, then hands them to the private constructor. The
 * preview extender shows the leading order of each linked group, with no header. The patient
 * record extender is a separate class that shares the same status and builder.
 */
package com.syrobex.rwl.report;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.reportexporter.PacsReportExporterFactory;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;

public class ReportWorklistFeature extends InteleWorklistFeature {

    private static final String FEATURE_NAME = "Report";
    private final String mReportAvailableStatus;
    private final ReportPanelBuilder mReportPanelBuilder;

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static ReportWorklistFeature create(SiteConfiguration siteConfiguration,
                                        SessionInfoProvider sessionInfoProvider,
                                        DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        String reportAvailableStatus = siteConfiguration.getOrderStatusConfig().statusReportAvailable();
        // Blank templates yield the identity modifier, so report text is then shown unchanged.
        ReportTextModifier reportTextModifier = ReportTextModifierBuilder.build(siteConfiguration.getSignatureTextTemplates());
        ReportPanelBuilder reportPanelBuilder = createReportPanelBuilder(sessionInfoProvider, reportTextModifier, dateTimeFormatter);

        return new ReportWorklistFeature(reportAvailableStatus, reportPanelBuilder);
    }

    private ReportWorklistFeature(String reportAvailableStatus, ReportPanelBuilder reportPanelBuilder) {
        super(FEATURE_NAME);
        mReportAvailableStatus = reportAvailableStatus;
        mReportPanelBuilder = reportPanelBuilder;
    }

    @Override
    public PreviewPanelExtender createPreviewPanelExtender() {
        return new AbstractPreviewPanelExtender() {

            @Override
            public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> orders, boolean isDarkTheme, OrderDisplayContainer orderDisplayContainer) {
                // Only the leading order is passed, so other linked orders get no report panel
                // from the preview.
                ReportWorklistFeature.this.addReportComponent(orders.getLeadingOrder(), isDarkTheme, false, orderDisplayContainer);
            }

        };
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState, WorkflowPatientRecordControl patientRecordControl) {
        // A new extender is made on each call, reusing this feature's status and panel builder.
        // patientRecordControl is not passed on.
        return new ReportFeaturePatientRecordPanelExtender(mReportAvailableStatus,
                                                            mReportPanelBuilder,
                                                            sharedState);
    }

    private static ReportPanelBuilder createReportPanelBuilder(SessionInfoProvider sessionInfoProvider,
                                                               ReportTextModifier reportTextModifier,
                                                               DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        // Exporters from this factory read the base URL, username and session tracker from the
        // given session provider.
        return new ReportPanelBuilder(new PacsReportExporterFactory(sessionInfoProvider), reportTextModifier, dateTimeFormatter);
    }

    /**
     * Adds nothing when the order's report has no text. Otherwise the panel is created editable,
     * whatever the caller, and is titled from the order and the report-available status.
     */
    final void addReportComponent(WorklistOrder order,
                            boolean isDarkTheme,
                            boolean showHeader,
                            OrderDisplayContainer orderDisplayContainer) {
        WorklistReport report = order.getProperty(WorklistOrder.Report);
        if (!ReportWorklistUtils.hasReportText(report)) {
            return;
        }

        ReportPanel reportComponent = mReportPanelBuilder.createReportPanel(order, isDarkTheme, true, showHeader);
        orderDisplayContainer.addComponent(reportComponent, ReportWorklistUtils.getPreliminaryReportTitle(order, mReportAvailableStatus));
    }
}
