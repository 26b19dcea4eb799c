/*
 * Static shortcuts that build a UserCredentialsDialog and return its showDialog result: the
 * accepted credentials, or null when cancelled.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentialValidator;
import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;

import java.awt.Component;

/**
 * Asks the user for credentials that the validator accepts.
 */
public final class UserCredentialsDialogUtilities {

  private UserCredentialsDialogUtilities() {
  }

  /**
   * @return the accepted credentials, or null when the user cancels
   */
  public static UserCredentials showUserCredentialDialog(Component parent, String message, String title,
      UserCredentialValidator validator) {
    // The short form starts with an empty, editable user name.
    return showUserCredentialDialog(parent, message, title, "", true, validator);
  }

  public static UserCredentials showUserCredentialDialog(Component parent, String message, String title,
      String username, boolean usernameEditable, UserCredentialValidator validator) {
    return new UserCredentialsDialog(parent, message, title, username, usernameEditable, validator).showDialog();
  }
}
