package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrintComposerFrameState$FilmShapeChangeListener implements PropertyChangeListener {
    final PrintComposerFrameState state;

    PrintComposerFrameState$FilmShapeChangeListener(final PrintComposerFrameState state) {
        this.state = state;
    }

    /**
     * Film orientation or size changes every cell size, so all views are reset and repainted.
     */
    public void propertyChange(final PropertyChangeEvent e) {
        state.getFrame().getViewingArea().releaseViews();
        state.getFrame().repaint();
    }
}
