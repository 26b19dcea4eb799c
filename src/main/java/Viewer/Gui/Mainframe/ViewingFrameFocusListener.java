/*
 * On gaining focus, records the viewing frame as the session manager's secondary window unless the
 * frame is ignoring window events; losing focus does nothing.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class ViewingFrameFocusListener
implements WindowFocusListener {
    final ViewingFrame frame;

    ViewingFrameFocusListener(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowLostFocus(WindowEvent windowEvent) {
    }

    @Override
    public void windowGainedFocus(WindowEvent windowEvent) {
        if (this.frame.isIgnoringWindowEvents()) {
            return;
        }
        this.frame.host.getSessionManager().setSecondaryWindow(this.frame);
    }
}
