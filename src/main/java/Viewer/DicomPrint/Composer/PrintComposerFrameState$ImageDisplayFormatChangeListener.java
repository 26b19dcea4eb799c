package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PrintComposerFrameState$ImageDisplayFormatChangeListener implements PropertyChangeListener {
    final PrintComposerFrameState state;

    PrintComposerFrameState$ImageDisplayFormatChangeListener(final PrintComposerFrameState state) {
        this.state = state;
    }

    /**
     * A new image display format gives the film another grid, so the page holding the first image
     * shown is laid out again.
     */
    public void propertyChange(final PropertyChangeEvent e) {
        state.refreshPageFromImage();
    }
}
