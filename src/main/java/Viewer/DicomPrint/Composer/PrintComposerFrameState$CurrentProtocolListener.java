package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrintComposerFrameState$CurrentProtocolListener implements PropertyChangeListener {
    final PrintComposerFrameState state;

    PrintComposerFrameState$CurrentProtocolListener(final PrintComposerFrameState state) {
        this.state = state;
    }

    /**
     * This fires only for non-custom protocols, so custom protocol names are never persisted. Null
     * names are skipped.
     */
    public void propertyChange(final PropertyChangeEvent event) {
        if (state.composerModel.getLastNonCustomProtocol().getName() != null) {
            state.saveLastProtocol(state.composerModel.getLastNonCustomProtocol().getName());
        }
    }
}
