/*
 * Window focus listener that stamps the owning frame's focus time on each focus gain; losing focus
 * is ignored, so the frame keeps its last gain time.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTimeListener implements WindowFocusListener {
    final AbstractMainFrame frame;

    FocusTimeListener(AbstractMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {}

    @Override
    public void windowGainedFocus(WindowEvent e) {
        frame.setFocusTime(System.currentTimeMillis());
    }
}
