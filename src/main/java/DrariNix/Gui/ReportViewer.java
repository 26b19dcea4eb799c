/*
 * Builds the patient report panel: order headers pass the optional data filter into the orders
 * table, and each settled selection there refills an HTML pane with that order's history and
 * report. The exam id given at construction, or later to updateExamId, picks the row to select,
 * falling back to the first row. Selection state is shared with the lazily created impressions
 * window and with export, which both read the selected exam id. The owner frame is sized, placed
 * and kept on top from the preferences, and the buttons panel sends its commands to the action
 * handler.
 */
package DrariNix.Gui;

import Auditing.RemoteAuditSender;

import DrariNix.Export.ExportConfiguration;
import DrariNix.Export.ReportExporterUtilities;
import DrariNix.Export.ReportExporterUtilities.ExamId;
import DrariNix.Export.ReportImageProvider;
import DrariNix.Preferences.ReportViewerPreferenceProvider;
import DrariNix.Util.ReportViewerUtil;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;

import UserXml.XmlUser;

import com.syrobex.lib.logging.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.apache.commons.collections.Predicate;

/**
 * Shows the reports of a patient: the list of the patient's orders above, and the history and
 * report of the selected order below, with buttons to export the reports and show the impressions.
 */
public class ReportViewer extends JPanel
{
    /** Turns the status codes of orders into the names the site gives them. */
    public static class OrderStatusProviderImpl implements OrderStatusProvider
    {
        /**
         * Raw map from status code to name; may be null, in which case every status is shown as
         * its raw code.
         */
        private final Map mOrderStatusCodes;

        public OrderStatusProviderImpl(Map orderStatusCodes)
        {
            mOrderStatusCodes = orderStatusCodes;
        }

        /** The name of the order's status code, or the code itself when it has no name. */
        @Override
        public String getStatus(OrderHeader orderHeader)
        {
            String code = orderHeader.getStatus();
            // Example: with code "F" mapped to "Final" the result is "Final"; an unmapped code, or
            // a null map, gives "F"; a null code stays null.
            Object name = (code == null || mOrderStatusCodes == null) ? null : mOrderStatusCodes.get(code);
            return (name == null) ? code : name.toString();
        }
    }

    /**
     * Used only when formatOrderHeaderStudyDateTime is given no format of its own.
     */
    private static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Frame that holds this panel; it is resized, placed and set on top here, and serves as the
     * parent of dialogs.
     */
    private final JFrame mOwner;
    private final ReportViewerXml.ReportViewer mReportDoc;
    private final XmlUser mUser;
    private final URL mBaseUrl;
    private final ReportViewerPreferenceProvider mPreferences;
    private final ActionHandler mActionHandler;
    private final ExportConfiguration mExportConfiguration;
    private final File mTempDirectory;
    private final Predicate mDataFilter;
    private final Map mOrderStatusCodes;
    private final Debug mDebug;
    private final ListOfOrdersPane mOrdersPane;
    private final JEditorPane mReportPane = new JEditorPane("text/html", "");
    private final JSplitPane mSplitPane;
    /**
     * Not final, because updateReportImageProvider replaces it; export always reads the current
     * value.
     */
    private ReportImageProvider mImageProvider;
    /**
     * Exam id last passed to updateExamId; export takes its requested procedure id and uses the
     * whole id when nothing is selected.
     */
    private ExamId mExamId;
    /**
     * Null until the impressions are first shown, then kept and reused.
     */
    private ImpressionsTool mImpressionsTool;

    public ReportViewer(JFrame owner, ReportViewerXml.ReportViewer reportDoc, XmlUser user, URL baseUrl, String accession,
        String requestedProcedureId, ReportViewerPreferenceProvider preferences, ActionHandler actionHandler,
        ReportImageProvider imageProvider, ExportConfiguration exportConfiguration, File tempDirectory,
        Predicate dataFilter, Map orderStatusCodes, Debug debug, RemoteAuditSender auditSender)
    {
        super(new BorderLayout());
        mOwner = owner;
        mReportDoc = reportDoc;
        mUser = user;
        mBaseUrl = baseUrl;
        mPreferences = preferences;
        mActionHandler = actionHandler;
        mImageProvider = imageProvider;
        mExportConfiguration = exportConfiguration;
        mTempDirectory = tempDirectory;
        mDataFilter = dataFilter;
        mOrderStatusCodes = orderStatusCodes;
        mDebug = debug;

        // Only headers the filter accepts reach the table, so the table may hold fewer orders than
        // the document.
        List<OrderHeader> headers = new ArrayList<OrderHeader>();
        for (OrderHeader header : reportDoc.getReportViewerHeader().getOrderHeaderList().getOrderHeaderList())
        {
            if (dataFilter == null || dataFilter.evaluate(header))
            {
                headers.add(header);
            }
        }
        mOrdersPane = new ListOfOrdersPane(headers, reportDoc.getReportViewerHeader().isIheMode(),
            new OrderStatusProviderImpl(orderStatusCodes));
        // Ignores intermediate events while a selection is still changing, so the report is built
        // once for each settled selection.
        mOrdersPane.addSelectionListener(event -> {
            if (!event.getValueIsAdjusting())
            {
                showSelectedOrder();
            }
        });

        mReportPane.setEditable(false);
        // Optional look-and-feel colours; when a key is unset, the pane keeps its default colours.
        Color foreground = UIManager.getColor("ReportViewer.reportpane.Foreground");
        Color background = UIManager.getColor("ReportViewer.reportpane.Background");
        if (foreground != null)
        {
            mReportPane.setForeground(foreground);
        }
        if (background != null)
        {
            mReportPane.setBackground(background);
        }
        mSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mOrdersPane, new JScrollPane(mReportPane));
        // Gives the orders table 30% of any extra height and the report pane the rest.
        mSplitPane.setResizeWeight(0.3);
        add(mSplitPane, BorderLayout.CENTER);

        // Runs last, because it needs the orders pane and the report pane, and its selection
        // already goes through the listener.
        updateExamId(accession, requestedProcedureId);
    }

    /** The study date and time of the order in the format, or the default one when it is null. */
    public static String formatOrderHeaderStudyDateTime(OrderHeader orderHeader, DateFormat format)
    {
        // Yields the study date and time, otherwise the study date; if both are missing the result
        // is an empty string.
        Calendar dateTime = ReportViewerUtil.getOrderDateTime(orderHeader);
        if (dateTime == null)
        {
            return "";
        }
        // A fresh default format is built on each call that passes no format.
        DateFormat dateFormat = (format != null) ? format : new SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT);
        return dateFormat.format(dateTime.getTime());
    }

    public JPanel createButtonsPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Each command string is both the button label and its action command, so the one shared
        // handler tells the buttons apart by command.
        for (String command : new String[] { ActionHandler.IMPRESSIONS, ActionHandler.EXPORT, ActionHandler.CLOSE })
        {
            JButton button = new JButton(command);
            button.setActionCommand(command);
            button.addActionListener(mActionHandler);
            panel.add(button);
        }
        return panel;
    }

    /** Puts the window where and as large as it was, and splits it as it was. */
    public void restoreViewerWindowSettings(Dimension size, Point location)
    {
        if (size != null)
        {
            mOwner.setSize(size);
        }
        if (location != null)
        {
            mOwner.setLocation(location);
        }
        if (mPreferences != null)
        {
            // The stored value is a fraction of the split height, so the owner is resized first,
            // above, and the divider then follows the new size.
            mSplitPane.setDividerLocation(mPreferences.getMainDividerLocation());
            mOwner.setAlwaysOnTop(mPreferences.isAlwaysOnTop());
        }
    }

    /** Sets the window on top, or not, as the user prefers. */
    public void resetAlwaysOnTop()
    {
        // With no preferences the window is never kept on top.
        mOwner.setAlwaysOnTop(mPreferences != null && mPreferences.isAlwaysOnTop());
    }

    public ImpressionsTool getCurrentImpressionTool()
    {
        return mImpressionsTool;
    }

    /** Selects the order of the exam, or the newest one if the patient has no such order. */
    public void updateExamId(String accession, String requestedProcedureId)
    {
        mExamId = new ExamId(accession, requestedProcedureId);
        // Matches the accession against the table's exam ids; if nothing matches, the newest row
        // (row 0) is selected instead, when there is one.
        if (!mOrdersPane.selectExam(accession))
        {
            mOrdersPane.selectFirst();
        }
        // Called directly because selecting an already selected row fires no selection event, and
        // the report must still be shown.
        showSelectedOrder();
    }

    public void updateReportImageProvider(ReportImageProvider imageProvider)
    {
        mImageProvider = imageProvider;
    }

    private Order findOrder(String examId)
    {
        // In IHE mode orders are matched by PACS key, otherwise by accession, the same id the
        // table gives as exam id; the first match wins.
        boolean iheMode = mReportDoc.getReportViewerHeader().isIheMode();
        for (Order order : mReportDoc.getOrderList().getOrderList())
        {
            if (examId != null && examId.equals(iheMode ? order.getPacsKey() : order.getAccession()))
            {
                return order;
            }
        }
        return null;
    }

    private void showSelectedOrder()
    {
        Order order = findOrder(mOrdersPane.getSelectedExamId());
        if (order == null)
        {
            // With no selection, or no order for the id, the pane is cleared rather than left
            // showing the previous order.
            mReportPane.setText("");
            return;
        }
        StringBuilder html = new StringBuilder("<html><body>");
        // The History heading appears only when there is history text; the Report heading always
        // appears, with empty content for a null report.
        if (order.getHistory() != null && order.getHistory().length() > 0)
        {
            // History and report text go into the HTML as they are, so any markup they contain is
            // rendered.
            html.append("<h3>History</h3>").append(order.getHistory());
        }
        html.append("<h3>Report</h3>").append(order.getReport() == null ? "" : order.getReport());
        html.append("</body></html>");
        mReportPane.setText(html.toString());
        // Moves the caret to the start, so the pane opens at the top of the new report.
        mReportPane.setCaretPosition(0);
        // Only a visible impressions window follows the selection; a hidden one is brought up to
        // date when showImpressions opens it again.
        if (mImpressionsTool != null && mImpressionsTool.isVisible())
        {
            mImpressionsTool.setImpressions(mOrdersPane.getSelectedExamId(), order.getImpressions());
        }
    }

    /** Opens the impressions of the selected order in their own window. */
    public void showImpressions()
    {
        Order order = findOrder(mOrdersPane.getSelectedExamId());
        if (order == null)
        {
            return;
        }
        // Created once and placed relative to the owner; later calls only refresh it and bring it
        // to the front.
        if (mImpressionsTool == null)
        {
            mImpressionsTool = new ImpressionsTool("Impressions");
            mImpressionsTool.setLocationRelativeTo(mOwner);
        }
        mImpressionsTool.setImpressions(mOrdersPane.getSelectedExamId(), order.getImpressions());
        mImpressionsTool.setVisible(true);
        mImpressionsTool.toFront();
    }

    /** Exports the reports, starting from the selected order's. */
    public void exportReports()
    {
        String selected = mOrdersPane.getSelectedExamId();
        // Pairs the selected exam id with the requested procedure id given to updateExamId; when
        // nothing is selected, the whole stored id is exported.
        ExamId examId = (selected != null) ? new ExamId(selected, mExamId.getRequestedProcedureId()) : mExamId;
        mDebug.printTrace("Exporting reports of " + examId);
        ReportExporterUtilities.exportDialog(mOwner, examId, mReportDoc, mExportConfiguration, mDataFilter,
            mOrderStatusCodes, mImageProvider, mBaseUrl, mUser.getUsername(), mUser.getSessionId().getValue(),
            mTempDirectory);
    }
}
