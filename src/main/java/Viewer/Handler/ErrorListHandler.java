/*
 * Shows the error dialog of the frame's session each time the action fires.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.event.ActionEvent;

/**
 * Opens the session's list of error messages.
 */
public class ErrorListHandler extends BaseActionHandler {
    private AbstractMainframe mainframe;

    public ErrorListHandler(AbstractMainframe mainframe) {
        this.mainframe = mainframe;
    }

    @Override
    public void executeAction(ActionEvent e) {
        mainframe.getSession().getErrorDialog().show();
    }
}
