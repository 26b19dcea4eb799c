/*
 * Runs a print job off the event thread and reports its outcome. The two public constructors
 * differ only in which window owns the dialogs: the composer frame or the session's main window.
 * call drives the controller and feeds its progress fractions to the meter. Exactly one of the
 * cancel, success or exception handlers then disposes the image provider and, where needed, shows
 * a dialog.
 */
package Viewer.DicomPrint.Composer;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.ProgressMeterWorker;

import Viewer.DicomPrint.DicomPrintStrings;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import ZentaLia.Print.DicomPrintJobController;

import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Sends a print job to the printer in the background, advancing the progress bar as the films go
 * out, and tells the user of the printer's warnings or of the failure. The images are released
 * whatever the outcome.
 */
public class PrintTestWorker extends ProgressMeterWorker {
    /**
     * The parent component for the warning and error dialogs.
     */
    private final Component owner;
    private final DicomPrintJobController controller;
    private final DicomPrintImageProvider imageProvider;

    public PrintTestWorker(PrintComposerFrameState state, DicomPrintJobController controller,
            DicomPrintImageProvider imageProvider) {
        this(state.getComposerFrame(), controller, imageProvider);
    }

    public PrintTestWorker(ViewerSession session, DicomPrintJobController controller,
            DicomPrintImageProvider imageProvider) {
        this(session.getMainWindow(), controller, imageProvider);
    }

    private PrintTestWorker(Component owner, DicomPrintJobController controller,
            DicomPrintImageProvider imageProvider) {
        this.owner = owner;
        this.controller = controller;
        this.imageProvider = imageProvider;
    }

    /**
     * Returns the printer's warnings.
     */
    @Override
    public Object call() throws Exception {
        // Each progress fraction the controller reports is forwarded to the meter. The warnings
        // are read only after print has returned.
        controller.print(fraction -> getProgressMeter().advanceMeter(fraction));
        return controller.getWarnings();
    }

    @Override
    public void handleCancel() {
        // The job is cancelled first and the images are disposed after.
        controller.cancelPrintJob();
        imageProvider.dispose();
    }

    @Override
    public void handleSuccess(Object result) {
        imageProvider.dispose();
        // The result is the list that call returned. A null or empty list shows no dialog at all.
        List warnings = (List) result;
        if (warnings != null && !warnings.isEmpty()) {
            StringBuilder message = new StringBuilder(DicomPrintStrings.localize("PrintTestWorker.Warnings.Message"));
            for (Object warning : warnings) {
                // Each warning goes on its own line below the localized heading, as its toString
                // text.
                message.append('\n').append(warning);
            }
            MultiMonitorOptionDialog.showMessageDialog(owner, message.toString(),
                    DicomPrintStrings.localize("PrintTestWorker.Warnings.Title"), JOptionPane.WARNING_MESSAGE);
        }
    }

    @Override
    public void handleException(Exception exception) {
        imageProvider.dispose();
        // The exception is logged before the dialog is shown.
        Log.logException("Printing failed", exception);
        // The exception message goes on a second line; a null message is appended as the text
        // "null".
        MultiMonitorOptionDialog.showMessageDialog(owner,
                DicomPrintStrings.localize("PrintTestWorker.Failed.Message") + "\n" + exception.getMessage(),
                DicomPrintStrings.localize("PrintTestWorker.Failed.Title"), JOptionPane.ERROR_MESSAGE);
    }
}
