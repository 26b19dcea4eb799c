/*
 * Routes the window's close box to SearchFrame.close, which saves the bounds as screen fractions
 * and hides the frame.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final SearchFrame owner;

    WindowCloseListener(final SearchFrame ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.close();
    }
}
