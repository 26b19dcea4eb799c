/*
 * Static helpers that move protocols between files and the library. Export asks for a folder and
 * writes each protocol to a file named after its cleaned-up name, then reports how many were
 * written. Import asks for files, reads each one, drops those that are the wrong modality or need
 * too many monitors, asks before taking a name already in the library, and returns the rest. It
 * does not change the library itself. Reading and writing pick the same serialization profile from
 * the modality, and each failed file is reported through the status and skipped.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.serialize.SequenceProtocolApplicationProfile1;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerActionStatus;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;
import com.syrobex.viewer.layout.protocol.serialization.SequenceProtocolApplicationProfile2;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Writes protocol definitions to files and reads them back, in the same serialized form that the
 * protocol repository stores: mammography protocols in the first application profile, the others in
 * the second. One file holds one protocol.
 */
final class ProtocolLibraryImportExport {

    /**
     * Used both to name exported files and to filter the import chooser, so exported files show up
     * by default when importing.
     */
    static final String FILE_EXTENSION = "protocol";

    private ProtocolLibraryImportExport() {
        // do not instantiate
    }

    /**
     * Asks for a folder and writes each protocol there as "name.protocol". A protocol that cannot
     * be written is reported and the others are still written.
     */
    static void exportProtocols(List<SequenceProtocolDefinition> protocols, Window parent,
            ProtocolManagerActionStatus status) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(LayoutProtocolLocalization.getString("ProtocolLibraryImportExport.Export.Title"));
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            // A cancelled chooser returns without setting any status message.
            return;
        }
        // Counts only the files written without an exception.
        int exported = 0;
        for (SequenceProtocolDefinition protocol : protocols) {
            // FileOutputStream replaces an existing file. Names that clean up to the same file,
            // such as "a/b" and "a:b" (both become "a_b.protocol"), end with the later protocol in
            // the file, and both are counted.
            File file = new File(chooser.getSelectedFile(), toFileName(protocol.getName()));
            try (OutputStream out = new FileOutputStream(file)) {
                writeProtocol(protocol, out);
                exported++;
            } catch (IOException e) {
                DebugUtilities.printException("Failed to export protocol " + protocol.getName() + " to " + file, e);
                status.setErrorMessage(LayoutProtocolLocalization.getString(
                        "ProtocolLibraryImportExport.ExportError.Message", protocol.getName()));
            }
        }
        // Set after the loop even when some files failed or none were written; in that case the
        // count is 0.
        status.setStatusMessage(
                LayoutProtocolLocalization.getString("ProtocolLibraryImportExport.Exported.Message", exported));
    }

    /**
     * Asks for protocol files and reads them. Only protocols of the given modality whose steps fit
     * the number of monitors are returned. When a protocol of the library already has the name of
     * an imported one, the user is asked whether to replace it.
     */
    static List<SequenceProtocolDefinition> importProtocols(List<ProtocolRow> existingRows, Window parent,
            LogicalModality modality, int numberOfMonitors, ProtocolManagerActionStatus status) {
        JFileChooser chooser = new JFileChooser();
        // JFileChooser also offers its accept-all filter by default, so files with other
        // extensions can be chosen; readProtocol rejects content that is not a protocol.
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new FileNameExtensionFilter(
                LayoutProtocolLocalization.getString("ProtocolLibraryImportExport.FileFilter.Label"), FILE_EXTENSION));
        chooser.setDialogTitle(LayoutProtocolLocalization.getString("ProtocolLibraryImportExport.Import.Title"));
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return Collections.emptyList();
        }
        List<SequenceProtocolDefinition> imported = new ArrayList<>();
        for (File file : chooser.getSelectedFiles()) {
            SequenceProtocolDefinition protocol;
            try (InputStream in = new FileInputStream(file)) {
                // The profile comes from the library's modality, because the file's own modality
                // is not known until it has been read.
                protocol = readProtocol(in, modality);
            } catch (IOException | RuntimeException e) {
                DebugUtilities.printException("Failed to import protocol from " + file, e);
                status.setErrorMessage(LayoutProtocolLocalization.getString(
                        "ProtocolLibraryImportExport.ImportError.Message", file.getName()));
                continue;
            }
            if (!isImportable(protocol, modality, numberOfMonitors)) {
                status.setErrorMessage(LayoutProtocolLocalization.getString(
                        "ProtocolLibraryImportExport.NotApplicable.Message", protocol.getName()));
                continue;
            }
            // The user is only asked when a row with the same name exists. Answering No or closing
            // the dialog skips the file. Answering Yes just adds the protocol to the result;
            // removing the existing row is not done here. Two selected files that share a name are
            // not checked against each other.
            if (ProtocolLibraryUtils.getAssociatedProtocolRow(existingRows, protocol.getName()) != null
                    && JOptionPane.showConfirmDialog(parent,
                            LayoutProtocolLocalization.getString("ProtocolLibraryImportExport.Replace.Message",
                                    protocol.getName()),
                            LayoutProtocolLocalization.getString("ProtocolLibraryImportExport.Import.Title"),
                            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                continue;
            }
            imported.add(protocol);
        }
        return imported;
    }

    static void writeProtocol(SequenceProtocolDefinition protocol, OutputStream out) throws IOException {
        // Uses the protocol's own modality, the same profile that readProtocol uses when importing
        // into that modality's library.
        SyrobexHessianOutput.writeObject(getApplicationProtocol(protocol.getModality()), out, protocol, true);
    }

    static SequenceProtocolDefinition readProtocol(InputStream in, LogicalModality modality) throws IOException {
        Object object = SyrobexHessianInput.readObject(getApplicationProtocol(modality), in, true);
        // A null result also fails instanceof, so it too becomes an IOException, which
        // importProtocols reports as an unreadable file.
        if (!(object instanceof SequenceProtocolDefinition)) {
            throw new IOException("Not a protocol definition: " + object);
        }
        return (SequenceProtocolDefinition) object;
    }

    /**
     * A protocol is importable into the library of its own modality, and only when none of its
     * steps needs more monitors than there are.
     */
    static boolean isImportable(SequenceProtocolDefinition protocol, LogicalModality modality, int numberOfMonitors) {
        // Regular steps and comparison steps are both checked. A protocol with no steps passes,
        // because allMatch on an empty stream is true. With 2 monitors, steps needing 1 and 2
        // pass, but one step needing 4 fails.
        return modality.equals(protocol.getModality())
                && Stream.concat(protocol.getSteps().stream(), protocol.getComparisonSteps().stream())
                        .mapToInt(StepDefinition::getNumberOfMonitors)
                        .allMatch(monitors -> monitors <= numberOfMonitors);
    }

    private static ApplicationProtocol getApplicationProtocol(LogicalModality modality) {
        // A null modality is not MAMMOGRAPHY, so it gets the second profile.
        return LogicalModality.MAMMOGRAPHY.equals(modality) ? SequenceProtocolApplicationProfile1.getInstance()
                : SequenceProtocolApplicationProfile2.getInstance();
    }

    private static String toFileName(String protocolName) {
        // Each of \ / : * ? " < > | becomes an underscore and everything else is kept, so "CC/MLO:
        // L" becomes "CC_MLO_ L.protocol".
        return protocolName.replaceAll("[\\\\/:*?\"<>|]", "_") + "." + FILE_EXTENSION;
    }
}
