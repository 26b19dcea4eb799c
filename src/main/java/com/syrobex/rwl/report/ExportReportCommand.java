/*
 * Runs the report export as a fixed sequence, stopping at the first step that declines. First the
 * subclass confirms use of the default service template, then the user picks a PDF file, then an
 * exporter is built for the default service path. The export itself runs through
 * CallableUtilities, and a failure is logged and shown as an error dialog over the parent.
 */
package com.syrobex.rwl.report;

import DrariNix.Export.BasicReportInformation;
import DrariNix.Export.RemoteReportExporter;
import DrariNix.Export.ReportExporter;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.impression.PdfExporter;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Exports the report of an order to a PDF file that the user chooses. The server's export service
 * renders the report with its template; subclasses decide whether the user is asked first.
 */
public abstract class ExportReportCommand {

    /** The operations offered on the exported document when operations are enabled. */
    private static final List<String> OPERATIONS = ImmutableList.of("print", "save");

    private final ReportExporterFactory mExporterFactory;
    /**
     * When false, an empty list replaces OPERATIONS.
     */
    private final boolean mEnableOperations;

    protected ExportReportCommand(ReportExporterFactory exporterFactory, boolean enableOperations) {
        mExporterFactory = exporterFactory;
        mEnableOperations = enableOperations;
    }

    /**
     * Returning false ends the command before the file chooser opens.
     */
    protected abstract boolean confirmUserWantsToExportWithTemplate(String templateName);

    public void fireExportReport(BasicReportInformation reportInformation, final Component parent) {
        // The default service name always serves as the template name.
        String templateName = RemoteReportExporter.DEFAULT_SERVICE_NAME;
        if (!confirmUserWantsToExportWithTemplate(templateName)) {
            return;
        }
        final String accession = reportInformation.getAccessionNumber();
        // The proposed file name is the accession number plus ".pdf", for example "A123.pdf"; a
        // null file ends the command without exporting.
        final File file = PdfExporter.choosePdfFile(parent, accession + ".pdf");
        if (file == null) {
            return;
        }
        final ReportExporter exporter = mExporterFactory.getReportExporter(RemoteReportExporter.DEFAULT_SERVICE_PATH,
            templateName, mEnableOperations ? OPERATIONS : ImmutableList.<String>of());
        // Only a RemoteReportExporter is given the accession; other exporters get only the file.
        if (exporter instanceof RemoteReportExporter) {
            ((RemoteReportExporter) exporter).setAccession(accession);
        }
        // Only handleException is overridden in the adapter, so this code adds no reaction to a
        // successful export.
        CallableUtilities.execute(() -> {
            exporter.export(file);
            return file;
        }, new CallAdapter<File>() {
            @Override
            public void handleException(Exception e) {
                DebugUtilities.printException("Unable to export the report of " + accession + " to " + file, e);
                MultiMonitorOptionDialog.showMessageDialog(parent, "The report could not be exported.",
                    "Export to PDF", JOptionPane.ERROR_MESSAGE);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }
}
