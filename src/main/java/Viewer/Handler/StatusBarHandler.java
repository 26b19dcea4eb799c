/*
 * Maps two status-bar commands onto the mainframe: one toggles the bar's visibility, the other
 * toggles its lock; any other command does nothing.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.event.ActionEvent;

/**
 * Handle Statusbar visibility toggle action.
 */
public class StatusBarHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public StatusBarHandler(AbstractMainframe _mainframe) {
        mainframe = _mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("STATUSBAR-TOGGLE")) {
            mainframe.toggleStatusbar();
        } else if (e.getActionCommand().equals("STATUSBAR-DUPLICATION")) {
            mainframe.toggleStatusbarLock();
        }
    }
}
