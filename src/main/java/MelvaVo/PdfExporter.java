/*
 * Lets the user pick a destination file and renders report HTML into a Letter-size PDF. exportPdf
 * first gets a file from chooseSaveFile, which loops on a save dialog, appends a .pdf extension
 * when it is missing and asks before overwriting. It then calls writeHtmlPdf, which normalizes the
 * HTML through ReportHtml.toReportHtml and feeds it to the PDF library's HTML parser, writing into
 * a document opened on that file. Margins are kept in inches and converted to points when the
 * document is built.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.EnhancedJFileChooser;

import Viewer.Util.Log;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PdfExporter {

    private static final float topMargin = .5f;
    private static final float bottomMargin = .25f;
    private static final float leftMargin = .5f;
    private static final float rightMargin = .5f;
    /**
     * Folder the chooser opens in, starting at the user's home directory; it is static, so every
     * export shares it.
     */
    private static File lastDirectory = new File(System.getProperty("user.home"));

    /**
     * Returns true both when the user cancels the dialog and when the PDF is written, and false
     * only when writing throws, so a caller cannot tell a cancel from a success.
     */
    public static boolean exportPdf(String suggestedFileName, String html, Component parent) {
        File file = chooseSaveFile(parent, suggestedFileName);
        if (file == null) {
            return true;
        }
        return writeHtmlPdf(html, file);
    }

    static boolean writeHtmlPdf(String reportHtml, File file) {
        FileOutputStream fileOutputStream = null;
        // Letter page with margins in points, e.g. the top margin of 0.5 inch becomes 36 points
        // and the bottom margin of 0.25 inch becomes 18 points.
        Document document = new Document(PageSize.LETTER, toPoints(topMargin), toPoints(bottomMargin), toPoints(leftMargin), toPoints(rightMargin));
        try {
            fileOutputStream = new FileOutputStream(file);
            // The writer must be bound to the document before open(), or the parsed content would
            // not reach the file stream.
            PdfWriter.getInstance(document, fileOutputStream);
            document.open();
            HTMLWorker htmlWorker = new HTMLWorker(document);
            htmlWorker.parse(new StringReader(ReportHtml.toReportHtml(reportHtml)));
        } catch (Exception e) {
            // Any failure, such as an unwritable file or a parser error, is logged and reported as
            // false; the finally block still closes the document and the stream.
            Log.logException("Exception while exporting Dicom Structured Report into PDF Document", e);
            return false;
        } finally {
            // The document is closed before its stream so its content is finished before the
            // underlying file is released.
            document.close();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * PDF user space has 72 points per inch.
     */
    private static float toPoints(float inches) {
        return inches * 72f;
    }

    private static File chooseSaveFile(Component parent, String suggestedName) {
        EnhancedJFileChooser fileChooser = new EnhancedJFileChooser(lastDirectory);
        fileChooser.setDialogTitle("Save as");
        fileChooser.setFileFilter(new PdfFileFilter());
        fileChooser.setSelectedFile(new File(suggestedName));
        // The dialog is shown again only when the user answers No to the overwrite question; every
        // other path returns.
        while (true) {
            if (fileChooser.showDialog(parent, "Save") != JFileChooser.APPROVE_OPTION) {
                return null;
            } else {
                File file = fileChooser.getSelectedFile();
                String fileName = file.getAbsolutePath();
                // The check ignores case, so "Report.PDF" is kept as is while "report" becomes
                // "report.pdf"; the chooser is updated so a repeated dialog shows the extended
                // name.
                if (!fileName.toLowerCase().endsWith(".pdf")) {
                    fileName += ".pdf";
                    file = new File(fileName);
                    fileChooser.setSelectedFile(file);
                }
                if (!file.exists()) {
                    return file;
                } else {
                    // Cancel abandons the export, No shows the save dialog again, and any other
                    // answer accepts the existing file for overwriting.
                    int value = MultiMonitorOptionDialog.showConfirmDialog(parent,
                            "File " + file + " already exist. Overwrite?", "Overwrite file?", JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (value == JOptionPane.CANCEL_OPTION) {
                        return null;

                    } else if (value != JOptionPane.NO_OPTION) {
                        return file;

                    }
                }

            }
        }

    }

}
