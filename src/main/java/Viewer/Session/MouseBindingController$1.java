package Viewer.Session;

import Viewer.Gui.ViewingArea.ViewingArea;

/**
 * Runs later on the Swing event thread. By then the frame may have no viewing area, so it checks
 * again.
 */
final class MouseBindingController$1 implements Runnable {
    final Viewer.Gui.Mainframe.AbstractMainframe frame;

    MouseBindingController$1(Viewer.Gui.Mainframe.AbstractMainframe frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        ViewingArea viewingArea = this.frame.getViewingArea();
        if (viewingArea != null) {
            viewingArea.toggleAllOverlays();
        }
    }
}
