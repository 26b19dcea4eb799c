/*
 * Handles the automatic-login toggle. Each action event checks whether the server bookmark for the
 * session's base URL holds credentials and flips that state. Turning on asks the user to
 * authenticate in a validated credentials dialog and stores what was entered in the bookmark.
 * Turning off asks for authentication the same way and then clears the stored credentials. The
 * session's own auto-login flag decides whether either dialog is shown at all. All storage goes
 * through BookmarkManager, keyed by the server URL.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;
import GuiUtilities.Dialog.UserCredentialsDialogUtilities;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Handler.BaseActionHandler;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AutoLoginHandler extends BaseActionHandler {
	private AbstractMainFrame parentFrame;
	ViewerSession session;
	private static final String dialogTitle = AutoLoginMessages.getMessage("AutoLoginHandler.Dialog.Title");

	public AutoLoginHandler(AbstractMainFrame frame) {
		this.parentFrame = frame;
		session = frame.getSession();
	}

	@Override
	public void executeAction(ActionEvent actionEvent) {
		// toggle auto-login when clicked
		performAutoLogin(session, parentFrame);
	}

	private static void performAutoLogin(ViewerSession session, JFrame parent) {
		// The direction comes from the bookmark's stored credentials, not from the session's own
		// auto-login flag.
		if (!isAutoLoginEnabled(session.getBaseUrl())) {
			// turning on
			enableAutoLogin(parent, session);
		} else {
			// turning off
			disableAutoLogin(parent, session);
		}
	}

	/**
	 * A non-blank preMessage is placed above the localized prompt, separated by a blank line; a
	 * blank one is dropped. The dialog checks entries with a validator built from the bookmark for
	 * url, and callers stop when it returns null.
	 */
	private static UserCredentials showCredentialsDialog(JFrame frame, String title, String username, URL url, String preMessage) {
		if (StringCheck.isStringBlank(preMessage)) {
			preMessage = "";
		} else {
			preMessage += "\n\n";
		}
		String message = preMessage + MessageFormat.format(
				AutoLoginMessages.getMessage("AutoLoginHandler.AuthenticateDialog.Message"), username);
		ServerEntry serverEntry = BookmarkManager.findBookmark(url);
		DefaultUserCredentialValidator validator = new DefaultUserCredentialValidator(serverEntry);
		return UserCredentialsDialogUtilities.showUserCredentialDialog(frame, message, title, username, false, validator);
	}

	private static void enableAutoLogin(JFrame parentFrame, ViewerSession session) {
		// When the session reports auto-login off, the username is stored with an empty password
		// and no dialog is shown.
		if (!session.isAutoLoginEnabled()) {
			saveCredentials(session.getBaseUrl(), session.getUsername(), "");
			return;
		}
		
		UserCredentials credentials = showCredentialsDialog(parentFrame,
				AutoLoginMessages.getMessage("AutoLoginHandler.EnableLogin.Dialog.Title"),
				session.getUsername(), session.getBaseUrl(), "");
		if (credentials == null) return;
		// Stores the username and password entered in the dialog, which may differ from the
		// session's username.
		saveCredentials(session.getBaseUrl(), credentials.getUsername(), credentials.getPassword());
		
		// confirmation shown only to users without the multiple-sessions privilege
		if (!session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.MULTIPLE_SESSIONS)
				&& session.isAutoLoginEnabled()) {
			MultiMonitorOptionDialog.showMessageDialog(parentFrame, 
					AutoLoginMessages.getMessage("AutoLoginHandler.AutomaticLoginEnabled.Message"),
					dialogTitle, JOptionPane.PLAIN_MESSAGE);
		}
	}

	private static void disableAutoLogin(JFrame parentFrame, ViewerSession session) {
		// When the session reports auto-login off, the stored credentials are cleared at once,
		// with no dialog.
		if (!session.isAutoLoginEnabled()) {
			clearCredentials(session.getBaseUrl());
			return;
		} 
		
		ServerEntry bookmark = BookmarkManager.findBookmark(session.getBaseUrl());
		String preMessage = "";
		// The bookmark's description is named in the prompt only when a bookmark exists and its
		// description differs from the session username.
		if (bookmark != null && !bookmark.getDescription().equals(session.getUsername())) {
			preMessage = MessageFormat.format(
					AutoLoginMessages.getMessage("AutoLoginHandler.DisableLogin.Dialog.Message"),
					bookmark.getDescription());
		}

		UserCredentials credentials = showCredentialsDialog(parentFrame,
				AutoLoginMessages.getMessage("AutoLoginHandler.DisableLogin.Dialog.Title"), 
				session.getUsername(), session.getBaseUrl(), preMessage);
		// Credentials are cleared only once the dialog returns credentials; a null result leaves
		// them stored.
		if (credentials != null) {
			clearCredentials(session.getBaseUrl());
		}

	}

	private static void saveCredentials(URL server, String username, String password) {
		BookmarkManager.updateCredentials(server, username, password);
	}

	private static void clearCredentials(URL server) {
		BookmarkManager.clearCredentials(server);
	}

	/**
	 * Enabled means the bookmark found for baseUrl has stored credentials; both the menu item's
	 * checked state and the toggle direction use this test.
	 */
	public static boolean isAutoLoginEnabled(URL baseUrl) {
		ServerEntry bookmark = BookmarkManager.findBookmark(baseUrl);
		return bookmark.hasCredentials();
	}
}
