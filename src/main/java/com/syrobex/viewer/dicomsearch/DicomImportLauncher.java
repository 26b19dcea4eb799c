/*
 * Shows a multi-select chooser for files and directories, then has DicomScpClient import the
 * selection on a pooled thread with an empty second list, and reports a false result to the user
 * through ErrorReporter back on the event thread. No state is kept; launch is the single entry
 * point.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.EnhancedJFileChooser;

import MelvaVo.ErrorReporter;

import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomscp.DicomScpClient;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Lets the user pick DICOM files, folders or DICOMDIRs and has the local DICOM service import them
 * into the local database.
 */
final class DicomImportLauncher {

    private DicomImportLauncher() {
    }

    /**
     * Returns at once when the chooser is cancelled. The import request is sent off the event
     * thread; a failure to send it is reported to the session.
     */
    static void launch(final ViewerSession session, Component parent) {
        // showOpenDialog is modal and blocks, so launch must run on the Swing event thread.
        JFileChooser chooser = new EnhancedJFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setMultiSelectionEnabled(true);
        chooser.setDialogTitle(DicomSearchLocalization.getLocalizedString("DicomImportLauncher.Import.FileBrowser.Title"));
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Read from the chooser on the event thread, before the work is handed to the pool thread.
        final List<File> files = Arrays.asList(chooser.getSelectedFiles());
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the event thread so the caller of launch is not held up; a false return
                // is the only failure reported here.
                if (!DicomScpClient.importDicomdir(files, Collections.<String>emptyList())) {
                    // Posted back to the event thread because Swing work must run there and this
                    // code is on a pool thread.
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            ErrorReporter.getInstance().reportMessage(session, DicomSearchLocalization
                                .getLocalizedString("DicomImportLauncher.ImportFailed.Error.Message"));
                        }
                    });
                }
            }
        });
    }
}
