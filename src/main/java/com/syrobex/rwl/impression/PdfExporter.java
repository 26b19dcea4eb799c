/*
 * Lets the user pick a PDF file and writes the given bytes to it. writePdfToFile calls
 * choosePdfFile, which loops on a save dialog until the user either cancels or picks a file that
 * is new or confirmed for overwrite. The last directory used is kept in a static field, so each
 * dialog opens where the previous one left off.
 */
package com.syrobex.rwl.impression;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Saves PDF documents to a file the user chooses.
 */
public final class PdfExporter {

    /**
     * This field is shared by all calls in the process; it starts at the user's home directory and
     * is updated on each approved choice.
     */
    private static File sLastDirectory = new File(System.getProperty("user.home"));

    private PdfExporter() {
    }

    /**
     * Asks the user for a file and writes the PDF bytes to it. Nothing is written when the user
     * cancels; a failure to write is reported to the user.
     */
    public static void writePdfToFile(byte[] pdf, Component parent) {
        File file = choosePdfFile(parent, "impressions.pdf");
        if (file == null) {
            return;
        }
        try {
            Files.write(file.toPath(), pdf);
        } catch (IOException e) {
            DebugManager.getDefault().printException("Unable to write PDF file " + file, e);
            MultiMonitorOptionDialog.showMessageDialog(parent,
                ImpressionLocalization.getString("ImpressionPanelController.WriteExportPdfFailed.Error.Message"),
                ImpressionLocalization.getString("ImpressionPanelController.WriteExportPdfFailed.Error.DialogTitle"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the PDF file the user chose, with ".pdf" added when missing, or null when the user
     * cancels. An existing file is overwritten only when the user confirms.
     */
    public static File choosePdfFile(Component parent, String suggestedName) {
        JFileChooser fileChooser = new JFileChooser(sLastDirectory);
        fileChooser.setFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
        fileChooser.setSelectedFile(new File(sLastDirectory, suggestedName));
        // Each pass shows the dialog again, so declining the overwrite prompt brings the user back
        // to choosing rather than ending the export.
        while (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // The check ignores case, so Scan.PDF is kept as it is while scan becomes scan.pdf.
            if (!file.getName().toLowerCase().endsWith(".pdf")) {
                file = new File(file.getPath() + ".pdf");
            }
            // The directory is updated before the overwrite prompt, so a declined file still moves
            // the next dialog to its folder.
            sLastDirectory = file.getParentFile();
            if (!file.exists() || MultiMonitorOptionDialog.showConfirmDialog(parent,
                    "File " + file + " already exists. Overwrite?", "Overwrite file?", JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                return file;
            }
        }
        return null;
    }
}
