/*
 * Fills the hooks of ShowDialogAbstractHandler for the user-preferences dialog under the
 * USER-PREFERENCES command: opening calls the session's showUserPreferences, a session matches
 * while that dialog is showing, and the already-open text is one localized message whatever the
 * session.
 */
package Viewer.Handler;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

public class UserPreferencesHandler extends ShowDialogAbstractHandler {
    public UserPreferencesHandler(AbstractMainframe _mainframe) {
        super(_mainframe, "USER-PREFERENCES");
    }

    @Override
    protected void openSession(ViewerSession session) {
        session.showUserPreferences();
    }

    @Override
    protected boolean matchesSession(ViewerSession session) {
        return session.isUserPreferencesShowing();
    }

    @Override
    protected String describeSession(ViewerSession session) {
        return Messages.getMessage("UserPreferencesHandler.DialogAlreadyOpen.Error.Message"); //$NON-NLS-1$
    }

}
