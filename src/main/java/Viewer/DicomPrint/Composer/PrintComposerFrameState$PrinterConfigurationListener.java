package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrintComposerFrameState$PrinterConfigurationListener implements PropertyChangeListener {
    final PrintComposerFrameState state;

    PrintComposerFrameState$PrinterConfigurationListener(final PrintComposerFrameState state) {
        this.state = state;
    }

    /**
     * A new printer configuration clears the layout-changed flag on the composer frame.
     */
    public void propertyChange(final PropertyChangeEvent e) {
        state.getComposerFrame().setLayoutChanged(false);
    }
}
