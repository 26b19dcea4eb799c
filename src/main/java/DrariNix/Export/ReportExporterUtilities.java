/*
 * Runs the export from the report viewer: asks which sections to include, builds the order and
 * header maps from the report document, picks a local or server exporter from the configuration,
 * and exports on a background thread. The PDF goes to a temporary file that is opened with the
 * desktop's default viewer. Failures are logged and shown to the user in an error dialog.
 */
package DrariNix.Export;

import DrariNix.Gui.OrderStatusProvider;
import DrariNix.Gui.ReportViewer.OrderStatusProviderImpl;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;
import ReportViewerXml.ReportViewer;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;

/**
 * Exports the reports of a patient to PDF, asking the user what to include.
 */
public final class ReportExporterUtilities
{
    /** Which exam a report belongs to. */
    public static final class ExamId
    {
        /**
         * Either part may be null; toString then prints "null" for it.
         */
        private final String mAccession;
        private final String mRequestedProcedureId;

        public ExamId(String accession, String requestedProcedureId)
        {
            mAccession = accession;
            mRequestedProcedureId = requestedProcedureId;
        }

        public String getAccession()
        {
            return mAccession;
        }

        public String getRequestedProcedureId()
        {
            return mRequestedProcedureId;
        }

        @Override
        public String toString()
        {
            // Used in log messages: accession A1 and procedure RP1 give "A1^RP1".
            return mAccession + "^" + mRequestedProcedureId;
        }
    }

    /**
     * Only static methods, so no instances.
     */
    private ReportExporterUtilities()
    {
    }

    /** The orders of the document that the filter accepts, by study key. */
    static Map<String, Order> ordersByStudyKey(ReportViewer reportDoc)
    {
        // Keys are PACS keys in IHE mode and accessions otherwise; an order whose key repeats
        // replaces the earlier one but keeps its first position.
        boolean iheMode = reportDoc.getReportViewerHeader().isIheMode();
        Map<String, Order> orders = new LinkedHashMap<String, Order>();
        for (Order order : reportDoc.getOrderList().getOrderList())
        {
            orders.put(iheMode ? order.getPacsKey() : order.getAccession(), order);
        }
        return orders;
    }

    static Map<String, OrderHeader> orderHeadersByStudyKey(ReportViewer reportDoc, Predicate dataFilter)
    {
        boolean iheMode = reportDoc.getReportViewerHeader().isIheMode();
        Map<String, OrderHeader> headers = new LinkedHashMap<String, OrderHeader>();
        for (OrderHeader header : reportDoc.getReportViewerHeader().getOrderHeaderList().getOrderHeaderList())
        {
            // A null filter accepts every header.
            if (dataFilter == null || dataFilter.evaluate(header))
            {
                headers.put(iheMode ? header.getPacsKey() : header.getAccession(), header);
            }
        }
        return headers;
    }

    /**
     * Asks what to include, exports the reports of the exam (or all of the patient's) to a PDF in
     * the temporary directory and opens it.
     */
    public static void exportDialog(Component parent, ExamId examId, ReportViewer reportDoc,
        ExportConfiguration configuration, Predicate dataFilter, Map orderStatusCodes, ReportImageProvider imageProvider,
        URL baseUrl, String username, String remoteSessionId, File rootTmpDir)
    {
        JCheckBox history = new JCheckBox("Clinical history", true);
        JCheckBox impressions = new JCheckBox("Impressions", true);
        JCheckBox keyImages = new JCheckBox("Key images", false);
        JCheckBox all = new JCheckBox("All reports of the patient", false);
        // The message array stacks a label over the four check boxes in one dialog.
        int answer = JOptionPane.showConfirmDialog(parent, new Object[] { "Include:", history, impressions, keyImages, all },
            "Export Reports", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Cancel or closing the dialog exports nothing.
        if (answer != JOptionPane.OK_OPTION)
        {
            return;
        }

        Map<String, OrderHeader> headers = orderHeadersByStudyKey(reportDoc, dataFilter);
        Map<String, Order> orders = ordersByStudyKey(reportDoc);
        // Removing keys through the key view removes the orders too, so an order whose header the
        // filter rejected is dropped.
        orders.keySet().retainAll(headers.keySet());
        ReportExporter exporter;
        if ("RemoteExporter".equals(configuration.getExporterId()))
        {
            // The server exporter uses only the base URL, user name, a fixed session ID and the
            // accession; the filter, maps, images and other configuration are not passed to it.
            exporter = new RemoteReportExporter(baseUrl, username, () -> remoteSessionId, examId.getAccession());
        }
        else
        {
            OrderStatusProvider statusProvider = new OrderStatusProviderImpl(orderStatusCodes);
            exporter = new LocalReportExporter(reportDoc.getReportViewerHeader().getPatient(), orders, headers,
                imageProvider, statusProvider, examId.getAccession(), reportDoc.getReportViewerHeader().isIheMode(),
                configuration);
        }
        exporter.setIncludeHistory(history.isSelected());
        exporter.setIncludeImpressions(impressions.isSelected());
        exporter.setIncludeKeyImages(keyImages.isSelected());
        exporter.setPrintAll(all.isSelected());

        // Without a root temporary directory, the JVM's java.io.tmpdir is used.
        File directory = (rootTmpDir != null) ? rootTmpDir : new File(System.getProperty("java.io.tmpdir"));
        // The export and the file opening run off the event thread, so the window stays responsive
        // while the PDF is built or fetched.
        new Thread(() -> export(parent, exporter, directory, examId), "ReportExport").start();
    }

    private static void export(Component parent, ReportExporter exporter, File directory, ExamId examId)
    {
        try
        {
            // Accession A1 gives a name such as report_A1_ plus a unique part and .pdf, in the
            // chosen directory.
            File pdf = File.createTempFile("report_" + examId.getAccession() + "_", ".pdf", directory);
            exporter.export(pdf);
            // Where the desktop is not supported, the PDF is still written but not opened.
            if (Desktop.isDesktopSupported())
            {
                Desktop.getDesktop().open(pdf);
            }
        }
        catch (Exception e)
        {
            DebugManager.getDefault().printException("Cannot export the reports of " + examId, e);
            // The error dialog is built on the event thread, since this method runs on the
            // background thread.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent,
                "The reports could not be exported: " + e.getMessage(), "Export Reports", JOptionPane.ERROR_MESSAGE));
        }
    }
}
