/*
 * Checks a user's credentials by authenticating against the server entry with a password-based
 * ConnectionInfo. On success, if a viewer session already exists for that host and user, the first
 * such session receives the newly issued session ID, and validate returns null. On
 * AuthenticationException it returns the failure's detail message, so a null result means the
 * credentials are valid.
 */
package MelvaVo;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentialValidator;
import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;

import UserXml.XmlUser;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.ServerEntry;

import java.util.List;

public class DefaultUserCredentialValidator implements UserCredentialValidator {

  private final ServerEntry launcher;

  public DefaultUserCredentialValidator(ServerEntry launcher) {
    this.launcher = launcher;
  }

  @Override
  public String validate(UserCredentials credentials) {
    try {
      // The session ID is passed as null, so a null password makes the ConnectionInfo constructor
      // throw IllegalArgumentException, which this catch does not handle.
      XmlUser user =
          new DefaultPacsUserAuthenticator().authenticate(new ConnectionInfo(launcher.getUrl(),
              credentials.getUsername(), credentials.getPassword(), null, launcher.getDisplayName(),
              ViewerSession.CLIENT_ID));
      // Sessions are matched on the URL's host only, not the full URL, together with the user
      // name.
      List<ViewerSession> existingSessions =
          SessionManager.getInstance().findSessions(launcher.getUrl().getHost(),
              credentials.getUsername());
      if (!existingSessions.isEmpty()) {
        Log.trace("DefaultUserCredentialValidator: update the existing viewer session SID");
        existingSessions.get(0).setSessionId(user.getSessionId().getValue());
      }
    } catch (AuthenticationException e) {
      return e.getDetails().getMessage();
    }

    return null;
  }
}
