/*
 * Opens a dialog for the main frame's current session, unless another session of the same user
 * already matches. In that case an error dialog explains the conflict instead. executeAction
 * reacts only to the command given to the constructor and delegates to openUnlessDuplicate. That
 * method uses three subclass hooks: matchesSession decides what counts as a duplicate,
 * describeSession builds the message text, and openSession opens the dialog.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Handler for showing a dialog.
 */
public abstract class ShowDialogAbstractHandler extends BaseActionHandler {

    private final AbstractMainframe mainFrame;
    private final String actionCommand;

    /**
     * Constructor.
     * 
     * @param mainFrame the main frame to attach the dialog
     */
    public ShowDialogAbstractHandler(AbstractMainframe mainFrame, String actionCommand) {
        this.mainFrame = mainFrame;
        this.actionCommand = actionCommand;
    }

    public void executeAction(ActionEvent actionEvent) {
        if (!actionEvent.getActionCommand().equals(actionCommand)) {
            return;
        }

        openUnlessDuplicate();
    }

    public void openUnlessDuplicate() {
        ViewerSession session = mainFrame.getSession();

        // Candidates are the sessions the manager returns for the current session's username.
        List sessions = SessionManager.getInstance().findSessions(null, session.getUsername());

        ViewerSession duplicateSession = null;

        for (Iterator j = sessions.iterator(); j.hasNext();) {
            ViewerSession loopSession = (ViewerSession) j.next();

            // The identity comparison skips the current session itself; the first other session
            // the subclass accepts wins and the loop stops.
            if (session != loopSession && matchesSession(loopSession)) {
                duplicateSession = loopSession;

                break;
            }
        }

        if (duplicateSession != null) {
            String dialogText = describeSession(duplicateSession);

            String deviceName = duplicateSession.getDisplayName();

            // The display-name suffix is appended only when the duplicate has a display name;
            // otherwise the message is describeSession's text alone.
            if (deviceName != null) {
                dialogText = dialogText + MessageFormat.format(Messages.getString("ShowDialogAbstractHandler.UsingIntelePacsFor.Dialog.Message.Suffix"), deviceName);
            }

            MultiMonitorOptionDialog.showConfirmDialog(mainFrame, dialogText, Messages
                    .getString("ShowDialogAbstractHandler.DialogAlreadyOpen.Dialog.Title"), JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
        } else {
            // Reached only when no other session of the user matched.
            openSession(mainFrame.getSession());
        }
    }

    protected abstract boolean matchesSession(ViewerSession otherSession);

    protected abstract void openSession(ViewerSession session);

    protected abstract String describeSession(ViewerSession otherSession);
}
