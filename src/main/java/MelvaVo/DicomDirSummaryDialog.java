/*
 * Non-modal dialog shown after an export. It has a headline naming the CD/DVD id or the export
 * folder, a read-only monospaced text summary built from an ExportResult, and a centered OK
 * button. The summary lists warnings about malformed PR series and about PR series whose
 * referenced series are missing. It then adds an optional IV line and the DICOMDIR id, marked when
 * anonymized, and ends with a patient and study listing read from the DicomDir. The constructor
 * stores its inputs, builds the layout, centers the dialog and shows it at once. OK and cancel
 * both just dispose it.
 */
package MelvaVo;


import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Upgrade.Version;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DirectoryRecord;
import com.syrobex.lib.dicomtools.PatientRecord;
import com.syrobex.lib.dicomtools.StudyRecord;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey;
import com.syrobex.viewer.patientsearch.client.search.StudySummaryFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang3.StringUtils;

public class DicomDirSummaryDialog extends EnhancedDialog {

    private static final String seriesDescDateInfoMessage = ExportMessages.getMessage("DicomDirSummaryDialog.SeriesDescDateInfo.Message");
    private static final String missingSeriesMessage = ExportMessages.getMessage("DicomDirSummaryDialog.MissingSeries.Message");
    private static final String malformedPrMessage = ExportMessages.getMessage("DicomDirSummaryDialog.MalformedPrDicomObjects.Message");
    private static final String seriesStudyInfoMessage = ExportMessages.getMessage("DicomDirSummaryDialog.SeriesStudyInfo.Message");
    private static final String prReferenceMissingMessage = ExportMessages.getMessage("DicomDirSummaryDialog.PrsReferenceMissingSeries.Message");
    /**
     * Prefix passed to appendSeriesLine for each PR series line: three spaces of indent, then "PR
     * ".
     */
    private static final String PR_PREFIX = "   PR ";
    private static final String NEWLINE = "\n";
    private static final String DOUBLE_NEWLINE = NEWLINE + NEWLINE;

    private final String exportFolder;
    private final String dicomDirId;
    /**
     * The summary supplies extra for the IV line, result for the listing, seriesHeaders for
     * malformed PR series and seriesSearchResults for PR series with missing references.
     */
    private final ExportResult<DicomDir, Version> summary;
    private final boolean cdDvdExport;
    private final boolean includeIvInfo;
    private final boolean anonymized;

    public DicomDirSummaryDialog(
            Frame frame,
            String exportFolder,
            String dicomDirId,
            ExportResult<DicomDir, Version> summary,
            boolean cdDvdExport,
            boolean includeIvInfo,
            boolean anonymized) {
        super(
                frame,
                cdDvdExport
                        ? ExportMessages.getMessage("DicomDirSummaryDialog.CdDvdSummary.Title")
                        : ExportMessages.getMessage("DicomDirSummaryDialog.ExportSummary.Message"),
                false);
        this.exportFolder = exportFolder;
        this.dicomDirId = dicomDirId;
        this.summary = summary;
        this.cdDvdExport = cdDvdExport;
        this.includeIvInfo = includeIvInfo;
        this.anonymized = anonymized;
        // Every field must be set before buildLayout, because building the text reads them. The
        // dialog is already visible when the constructor returns.
        buildLayout();
        GuiUtilities.centerWindowOnParent(frame, this);
        setVisible(true);
    }

    private void buildLayout() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(8, 8, 8, 8));
        setContentPane(panel);

        JLabel headline = new JLabel(buildHeadline());
        headline.setBorder(new EmptyBorder(8, 0, 8, 0));
        panel.add(BorderLayout.NORTH, headline);

        JTextArea textArea = new JTextArea(buildSummaryText());
        textArea.setFont(new Font(monospacedFontName(), Font.PLAIN, 12));
        textArea.setEditable(false);
        textArea.setMargin(new Insets(8, 8, 8, 8));
        JScrollPane scrollPane = new JScrollPane(textArea);
        // Preferred size of 400 by 200 for the text area's scroll pane; pack sizes the dialog
        // around it.
        scrollPane.setPreferredSize(new Dimension(400, 200));
        panel.add(BorderLayout.CENTER, scrollPane);

        JButton okayButton = new JButton(ExportMessages.getMessage("DicomDirSummaryDialog.Ok.Button.Title"));
        okayButton.addActionListener(actionevent -> ok());
        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.setBorder(new EmptyBorder(8, 0, 0, 0));
        // Glue on both sides of the button keeps it centered horizontally.
        buttonPanel.add(Box.createGlue());
        buttonPanel.add(okayButton);
        buttonPanel.add(Box.createGlue());
        panel.add(BorderLayout.SOUTH, buttonPanel);
        pack();
    }

    private String buildHeadline() {
        if (cdDvdExport) {
            return ExportMessages.getMessage("DicomDirSummaryDialog.CdDvd.Label") + dicomDirId;
        }
        return ExportMessages.getMessage("DicomDirSummaryDialog.ExportFolder.Label") + exportFolder;
    }

    private String monospacedFontName() {
        // A missing os.name becomes an empty string, which leads to the logical monospaced font.
        String os = StringUtils.defaultString(System.getProperty("os.name")).toUpperCase();
        if (os.startsWith("WINDOWS")) {
            return "Lucida Console";
        }
        return "monospaced";
    }

    private String buildSummaryText() {
        // Summary order: warnings, optional IV line, DICOMDIR id with its optional anonymized
        // marker, a blank line, then the DicomDir listing.
        StringBuffer summaryInfo = new StringBuffer();
        appendWarnings(summaryInfo);
        if (includeIvInfo) {
            // The IV message is a String.format pattern filled with summary.extra.
            summaryInfo.append(String.format(ExportMessages.getMessage("DicomDirSummaryDialog.IVIncluded.Message"), summary.extra));
        }
        summaryInfo.append(ExportMessages.getMessage("DicomDirSummaryDialog.DicomDirId.Message"));
        summaryInfo.append(dicomDirId);
        if (anonymized) {
            summaryInfo.append(" ");
            summaryInfo.append(ExportMessages.getMessage("DicomDirSummaryDialog.DicomDirId.Message.Anonymized"));
        }
        summaryInfo.append(DOUBLE_NEWLINE);
        summaryInfo.append(describeDicomDir(summary.result));
        return summaryInfo.toString();
    }

    private void appendWarnings(StringBuffer summaryInfo) {
        // First block: the malformed-PR message and a blank line, then one line per listed series
        // header.
        if (!summary.seriesHeaders.isEmpty()) {
            summaryInfo.append(malformedPrMessage);
            summaryInfo.append(DOUBLE_NEWLINE);

            for (DicomSeriesHeader header : summary.seriesHeaders) {
                appendSeriesLine(PR_PREFIX, summaryInfo, header);
            }
            summaryInfo.append(DOUBLE_NEWLINE);
        }

        if (!summary.seriesSearchResults.isEmpty()) {
            summaryInfo.append(prReferenceMissingMessage);
            summaryInfo.append(NEWLINE);
            // Second block: for each PR series, its line, then the missing-series message indented
            // six spaces, then each missing series indented nine spaces with its series and study
            // instance UIDs.
            for (Map.Entry<DicomSeriesHeader, Collection<SeriesKey>> searchResult : summary.seriesSearchResults.asMap().entrySet()) {
                appendSeriesLine(PR_PREFIX, summaryInfo, searchResult.getKey());
                summaryInfo.append(NEWLINE);
                summaryInfo.append("      ");
                summaryInfo.append(missingSeriesMessage);
                for (SeriesKey missingSeries : searchResult.getValue()) {
                    summaryInfo.append(NEWLINE);
                    summaryInfo.append("         ");
                    summaryInfo.append(MessageFormat.format(seriesStudyInfoMessage,
                            missingSeries.getSeriesInstanceUid(),
                            missingSeries.getStudyInstanceUid()));
                }
            }
            summaryInfo.append(DOUBLE_NEWLINE);
        }
        // One more newline separates the warnings from the rest, but only when either block was
        // written.
        if (!summary.seriesHeaders.isEmpty() || !summary.seriesSearchResults.isEmpty()) {
            summaryInfo.append(NEWLINE);
        }
    }

    private void appendSeriesLine(String prefix, StringBuffer summaryInfo, DicomSeriesHeader header) {
        // Each series line starts on a new line; the message pattern gets the prefix, series UID,
        // series description and formatted date as arguments 0 to 3.
        summaryInfo.append(NEWLINE);
        summaryInfo.append(MessageFormat.format(
                seriesDescDateInfoMessage,
                prefix,
                header.getSeriesInstanceUid(),
                header.getSeriesDescription(),
                formatSeriesDate(header.getSeriesDate())));
    }

    /**
     * Parses the date as yyyyMMdd and reformats it with the localized pattern. Text that cannot be
     * parsed, such as "unknown", comes back unchanged.
     */
    private static String formatSeriesDate(String seriesDate) {
        try {
            SimpleDateFormat dfIn = new SimpleDateFormat("yyyyMMdd");
            Date dt = dfIn.parse(seriesDate);
            SimpleDateFormat dfOut = new SimpleDateFormat(ExportMessages.getMessage("DicomDirSummaryDialog.SeriesDate.Format"));
            return dfOut.format(dt).toString();
        } catch (ParseException e) {
            return seriesDate;
        }
    }

    private static String describeDicomDir(DicomDir dicomDir) {
        String errorReadingMes = ExportMessages.getMessage("DicomDirSummaryDialog.ErrorReadingDicomInfo.Message");
        // Without a DicomDir, the listing is just the error message.
        if (dicomDir == null) {
            return errorReadingMes;
        }
        StringBuilder buf = new StringBuilder();
        try {
            Collection<DirectoryRecord> patientRecords = dicomDir.getPatientRecords();
            for (DirectoryRecord record : patientRecords) {
                // Each patient record is cast to PatientRecord; a ClassCastException is not caught
                // here.
                PatientRecord patientRecord = (PatientRecord) record;
                buf.append("\n").append(patientRecord.getPatientName().toString()).append("\n");
                for (DirectoryRecord studyRecord : patientRecord.getChildren()) {
                    // One line per study, indented four spaces: the values under StuDate, Mod and
                    // StuDes, separated by two spaces.
                    MelvaVo.StudyRecord stu = StudySummaryFactory.create(dicomDir, patientRecord, (StudyRecord) studyRecord);
                    buf.append("    ").append(stu.getValue("StuDate")).append("  ").append(stu.getValue("Mod")).append("  ").append(stu.getValue("StuDes"))
                            .append("\n");
                }
            }
        } catch (DicomException e) {
            // On a DicomException, any listing built so far is dropped; the error text plus the
            // exception message is logged and shown instead.
            String mes = errorReadingMes + e.getMessage();
            Log.logException(mes, e);
            return mes;
        }
        return buf.toString();
    }

    // CHECKSTYLE:OFF
    @Override
    public void ok() {
        // OK and cancel both just close the dialog, with no other effect.
        dispose();
    }

    @Override
    public void cancel() {
        dispose();
    }

    public static void main(String[] args) {
        // Exits the JVM at once with status 0 and does nothing else.
        System.exit(0);
    }
    // CHECKSTYLE:ON

}
