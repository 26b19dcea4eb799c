package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PrintComposerFrameState$TrueSizeChangeListener implements PropertyChangeListener {
    final PrintComposerFrameState state;

    PrintComposerFrameState$TrueSizeChangeListener(final PrintComposerFrameState state) {
        this.state = state;
    }

    /**
     * Reapplies true-size scaling when the flag changes; applyTrueSizeToViews does nothing when it
     * was turned off.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        state.applyTrueSizeToViews(state.getSelectedSeriesView());
    }
}
