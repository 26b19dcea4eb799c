/*
 * Walks every series view in a frame's viewing area, sets the reference-line flag on its layout
 * description and repaints it. The class is a static helper and cannot be instantiated.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;

/**
 * Shows or hides the reference lines of every series view of a frame at once, as a layout asks.
 */
public class ScrollerReferenceLines {

    /**
     * A frame without a viewing area is left as it is.
     */
    public static void update(ViewingFrame frame, boolean showReferenceLines) {
        ViewingArea viewingArea = frame.getViewingArea();
        if (viewingArea == null) {
            return;
        }
        for (SeriesView view : viewingArea.getSeriesViews()) {
            view.getLayoutDescription().setReferenceLinesEnabled(showReferenceLines);
            // Each view is repainted so the changed flag shows at once.
            view.repaint();
        }
    }

    private ScrollerReferenceLines() {
    }
}
