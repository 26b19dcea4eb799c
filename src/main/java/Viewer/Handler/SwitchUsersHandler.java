package Viewer.Handler;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.LoginWindowLauncher;
import Viewer.Session.SessionCloser;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * This class handles logging off the existing sessions and displaying the login window. It is similar to GUIExitHandler,
 * except that it shows the login window instead of terminating MelvaVo.
 */
public class SwitchUsersHandler extends BaseActionHandler {
    @Override
    public void executeAction(ActionEvent e) {
        // Any other command is ignored.
        if (!e.getActionCommand().equals("SWITCH-USERS")) {
            return;
        }
        switchUsers();
    }

    public static void switchUsers() {
        List<ViewerSession> sessions = SessionManager.getInstance().getSessions();
        // Unlike exit, this always shows the confirmation dialog.
        if (!SessionCloser.confirmCloseSessions(sessions, null,
                Messages.getMessage("SwitchUsersHandler.Logout.Dialog.Message"), //$NON-NLS-1$
                Messages.getMessage("SwitchUsersHandler.Logout.Dialog.Title"), //$NON-NLS-1$
                Messages.getMessage("SwitchUsersHandler.Logout.Dialog.ActionVerb"), true)) { //$NON-NLS-1$
            // Cancel: user changed their mind.
            return;
        }

        // Close the frames, then close the sessions and relaunch the login window.
        GUIExitHandler.closeFramesAndRegisterExitHook(sessions, () -> closeSession());
    }

    /**
     * Runs as the exit hook, so only after the opened cases are closed. Sessions are closed before
     * the login window is launched.
     */
    public static void closeSession() {
        SessionManager.getInstance().closeAllSessions();
        // Show the login window, in case the user switches users.
        LoginWindowLauncher.launchLoginWindow(false);
    }

}
