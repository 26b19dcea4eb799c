/*
 * Builds ReportPanel instances for worklist orders and adapts an order to the
 * BasicReportInformation shape used for report rendering and export. The instance path shares one
 * export command, one text modifier and one date-time formatter across every panel it creates. On
 * each call it picks the label and value color schemes from the dark-theme flag. The static panel
 * factory takes a ready information provider instead of an order, passes true to both color-scheme
 * helpers and passes false as its last argument. Export commands made here answer the template
 * confirmation with true and never ask the user.
 */
package com.syrobex.rwl.report;

import DrariNix.Export.BasicReportInformation;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReportPanelBuilder {

    /**
     * Built once in the constructor with operations disabled, then handed to every panel this
     * builder creates.
     */
    private final ExportReportCommand mExportReportCommand;
    private final ReportTextModifier mReportTextModifier;
    private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

    public ReportPanelBuilder(ReportExporterFactory exporterFactory, ReportTextModifier reportTextModifier,
            DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
        // false is passed as enableOperations here, while the static factory lets other callers
        // choose.
        mExportReportCommand = createExportCommand(exporterFactory, false);
        mReportTextModifier = reportTextModifier;
        mDateTimeFormatter = dateTimeFormatter;
    }

    /**
     * isEditable and showHeader go to the panel unchanged. Each call makes a fresh rendering
     * adapter, so form fields set in one panel are not seen by another.
     */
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
     * Unlike the instance method, no export command, text modifier or formatter is passed, and the
     * final argument is false.
     */
    public static ReportPanel createReportPanel(ReportPanel.ReportPanelInformationProvider provider, boolean isEditable) {

        return new ReportPanel(provider,
                               WorklistColorSchemeUtils.createLabelColorScheme(true),
                               WorklistColorSchemeUtils.createValueColorScheme(true),
                isEditable,
                false);
    }

    /**
     * Adapts the order to BasicReportInformation. Patient and order values are read from the order
     * on each call; form fields are kept by the adapter, so a value set is read back.
     */
    public static BasicReportInformation createReportRenderingInformation(final WorklistOrder order) {
        // Keyed by row and field joined with a colon, e.g. row 2 and field "Notes" give "2:Notes".
        // A field that was never set reads back as null.
        final Map<String, String> formFields = new HashMap<>();
        return new BasicReportInformation() {
            public String getFormField(int row, String field) {
                return formFields.get(row + ":" + field);
            }
            public void setFormField(int row, String field, String data) {
                formFields.put(row + ":" + field, data);
            }
            public String getPatientName() {
                return order.getPatient().getFullName();
            }
            public String getAlternativeId() {
                // An absent property yields an empty string rather than null. Several ids are
                // joined with a comma and a space.
                Set<?> alternateIds = order.getPatient().getProperty(WorklistPatient.AlternatePatientIds);
                return alternateIds == null ? "" : StringJoin.collectionJoin(alternateIds, ", ");
            }
            public String getMRN() {
                return order.getPatient().getPatientId();
            }
            public String getHl7DOB() {
                return order.getPatient().getProperty(WorklistPatient.DateOfBirthLiteral);
            }
            public String getSex() {
                return order.getPatient().getProperty(WorklistPatient.PatientSex);
            }
            public String getAccessionNumber() {
                return order.getAccessionNumber();
            }
            // Collects the normalized code of each requested procedure, skipping null codes and
            // duplicates, and joins them with ", ". Two procedures with the same code therefore
            // add it only once.
            public String getOrderCode() {
                return StringJoin.collectionJoin(ExtractorUtilities.collectNonNullDistinctValues(
                    WorklistRequestedProcedure.NormalizedProcedureCode, order.getRequestedProcedures()), ", ");
            }
            public String getStudyDescription() {
                // A new extractor is created on every call, so nothing is cached between reads.
                return new WorklistOrderDescriptionExtractor().extractValue(order);
            }
            public String getSiteCode() {
                return order.getProperty(WorklistOrder.SiteCode);
            }
        };
    }
    
    
    /**
     * The returned command approves any template without prompting, so export goes ahead whichever
     * template is named.
     */
    public static ExportReportCommand createExportCommand(ReportExporterFactory exporterFactory, boolean enableOperations) {
        return new ExportReportCommand(exporterFactory, enableOperations) {
            
            @Override
            protected boolean confirmUserWantsToExportWithTemplate(String templateName) {
                boolean shouldExport = true;
                return shouldExport;
            }            
        };
    }

}
