/*
 * Maps toolbar commands onto the mainframe: toggling visibility, toggling the lock, or docking the
 * toolbar at one of four edges; unrecognised commands do nothing.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.event.ActionEvent;

public class ToolbarHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public ToolbarHandler(AbstractMainframe _mainframe) {
        mainframe = _mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("TOOLBAR-TOGGLE")) {
            mainframe.toggleToolbar();
        } else if (e.getActionCommand().equals("TOOLBAR-DUPLICATION")) {
            mainframe.toggleToolbarLock();
        } else if (e.getActionCommand().equals("TOOLBAR-NORTH")) {
            // The location is passed as a plain edge-name string, the same text that follows
            // TOOLBAR- in the command, e.g. TOOLBAR-NORTH gives NORTH.
            mainframe.setToolbarLocation("NORTH");
        } else if (e.getActionCommand().equals("TOOLBAR-SOUTH")) {
            mainframe.setToolbarLocation("SOUTH");
        } else if (e.getActionCommand().equals("TOOLBAR-WEST")) {
            mainframe.setToolbarLocation("WEST");
        } else if (e.getActionCommand().equals("TOOLBAR-EAST")) {
            mainframe.setToolbarLocation("EAST");
        }
    }
}
