/*
 * Routes a viewing frame's window-closing event to the WindowHandler's closeWindow; setUpLayout
 * installs it together with that handler's default close operation.
 */
package Viewer.Gui.Mainframe;

import Viewer.Handler.WindowHandler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewingFrameCloseListener
extends WindowAdapter {
    final WindowHandler handler;
    final ViewingFrame frame;

    ViewingFrameCloseListener(ViewingFrame frame, WindowHandler handler) {
        this.frame = frame;
        this.handler = handler;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        this.handler.closeWindow(this.frame);
    }
}
