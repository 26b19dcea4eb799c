/*
 * Reports a cleanup request only when called on the Swing event dispatch thread while the frame is
 * still displayable; on any other thread it reports false.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.CleanupRequest;

import javax.swing.SwingUtilities;

/**
 * The image memory cleanup request of a viewing frame: cleanup may run on the event dispatch
 * thread while the frame is still displayable.
 */
public class DiskCacheErrorHandler implements CleanupRequest {
    private final ViewingFrame frame;

    public DiskCacheErrorHandler(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean isRequested() {
        return SwingUtilities.isEventDispatchThread() && frame.isDisplayable();
    }
}
