package Viewer.Handler;

import Viewer.Gui.Mainframe.LoginWindowLauncher;

import java.awt.event.ActionEvent;

/**
 * Action handler for starting a new session from the main window.
 */
public class NewSessionHandler extends BaseActionHandler {

    /**
     * Only the NEW-SESSION command opens the login window; any other command is ignored.
     */
    public void executeAction(ActionEvent e) {
        if (!e.getActionCommand().equals("NEW-SESSION")) {
            return;
        }

        LoginWindowLauncher.launchLoginWindow(true);
    }
}
