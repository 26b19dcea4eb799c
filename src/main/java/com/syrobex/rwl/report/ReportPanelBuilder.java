package com.syrobex.rwl.report;

import DrariNix.Export.BasicReportInformation;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;

/**
 * Builds report panels for worklist orders. Every panel made by createReportPanel(order, ...)
 * shares the one export command created in the constructor.
 */
public class ReportPanelBuilder {

    private final ExportReportCommand mExportReportCommand;
    private final ReportTextModifier mReportTextModifier;
    private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

    public ReportPanelBuilder(ReportExporterFactory exporterFactory, ReportTextModifier reportTextModifier,
            DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        // Created once with operations disabled (false) and reused by every panel this builder
        // makes.
        mExportReportCommand = createExportCommand(exporterFactory, false);
        mReportTextModifier = reportTextModifier;
        mDateTimeFormatter = dateTimeFormatter;
    }

    public ReportPanel createReportPanel(WorklistOrder order, boolean isDarkTheme, boolean isEditable, boolean showHeader) {

        return new ReportPanel(order,
                mExportReportCommand,
                createReportRenderingInformation(order),
                WorklistColorSchemeUtils.createLabelColorScheme(isDarkTheme),
                WorklistColorSchemeUtils.createValueColorScheme(isDarkTheme),
                isEditable,
                mReportTextModifier,
                showHeader,
                mDateTimeFormatter);
    }

    /**
     * Static variant with no builder state. It always uses the dark-theme colour schemes, whatever
     * theme the caller is using.
     */
    public static ReportPanel createReportPanel(ReportPanel.ReportPanelInformationProvider provider, boolean isEditable) {

        return new ReportPanel(provider,
                               WorklistColorSchemeUtils.createLabelColorScheme(true),
                               WorklistColorSchemeUtils.createValueColorScheme(true),
                isEditable,
                false);
    }

    /**
     * Adapts the order to BasicReportInformation without copying it. Reads and writes go straight
     * to the order, so setFormField changes the order itself.
     */
    public static BasicReportInformation createReportRenderingInformation(final WorklistOrder order) {
        return new BasicReportInformation() {
            public String getFormField(int row, String field) {
            	// The first field matching both row and key wins. Returns null when no field
            	// matches.
            	for (FormField formField : order.getFormFields()) {
					if (formField.getRow() == row && formField.getKey().equals(field)) {
						return formField.getValue();
					}
				}
            	return null;
            }
            // Updates the first matching field in place. If none matches, it appends a new field,
            // so getFormFields() must return a modifiable list.
            public void setFormField(int row, String field, String data) {
            	for (FormField formField : order.getFormFields()) {
					if (formField.getRow() == row && formField.getKey().equals(field)) {
						formField.setValue(data);
						return;
					}
				}
            	order.getFormFields().add(new SimpleFormField(row, field, data));
            }
            public String getPatientName() {
                return order.getPatientName();
            }
            public String getAlternativeId() {
                return order.getAlternativeId();
            }
            public String getMRN() {
                return order.getMrn();
            }
            public String getHl7DOB() {
                return order.getDob();
            }
            public String getSex() {
                return order.getSex();
            }
            public String getAccessionNumber() {
                return order.getAccession();
            }
            public String getOrderCode() {
                return order.getOrderCode();
            }
            public String getStudyDescription() {
                return order.getDescription();
            }
            public String getSiteCode() {
            	return order.getSiteCode();
            }
        };
    }
    
    
    public static ExportReportCommand createExportCommand(ReportExporterFactory exporterFactory, boolean enableOperations) {
        return new ExportReportCommand(exporterFactory, enableOperations) {
            
            // Always answers yes, so exporting with a template goes ahead without asking.
            @Override
            protected boolean confirmUserWantsToExportWithTemplate(String templateName) {
                boolean shouldExport = true;
                return shouldExport;
            }            
        };
    }

}
