package Viewer.DicomPrint.Composer;

import com.syrobex.datamodels.dicom.print.Printer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrintComposerFrameState$CurrentPrinterListener implements PropertyChangeListener {
    final PrintComposerFrameState state;

    PrintComposerFrameState$CurrentPrinterListener(final PrintComposerFrameState state) {
        this.state = state;
    }

    /**
     * Reads the printer from the model instead of the event and stores its name so
     * restoreLastSelection can find it next session.
     */
    public void propertyChange(final PropertyChangeEvent e) {
        final Printer selectedPrinter = state.composerModel.getCurrentPrinter();
        state.saveLastPrinter(selectedPrinter.getName());
    }
}
