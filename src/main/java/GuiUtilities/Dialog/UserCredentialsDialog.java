/*
 * Collects a user name and password in an application-modal dialog and returns them from
 * showDialog. OK or Enter calls ok, which builds UserCredentials and asks the validator. A refusal
 * shows an error box, clears the password and keeps the dialog open; acceptance stores the
 * credentials in mCredentials and disposes. Cancel, Escape or closing the window leave
 * mCredentials null. showDialog returns whatever ok stored once the modal setVisible returns.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A modal dialog asking for a user name and password. The credentials are checked by the
 * validator before the dialog closes; a refusal is shown and the user may try again.
 */
public class UserCredentialsDialog extends JDialog {

  /**
   * A user name with its password.
   */
  public static class UserCredentials {
    /**
     * The password is held as a String, built from the password field's char array.
     */
    private final String mUsername;
    private final String mPassword;

    public UserCredentials(String username, String password) {
      mUsername = username;
      mPassword = password;
    }

    public String getUsername() {
      return mUsername;
    }

    public String getPassword() {
      return mPassword;
    }
  }

  /**
   * Checks credentials: null when they are accepted, else the message telling why not.
   */
  public interface UserCredentialValidator {
    String validate(UserCredentials credentials);
  }

  private final JTextField mUsernameField = new JTextField(20);
  private final JPasswordField mPasswordField = new JPasswordField(20);
  private final UserCredentialValidator mValidator;
  /**
   * Null until ok accepts, and set only there.
   */
  private UserCredentials mCredentials;

  public UserCredentialsDialog(Component parent, String message, String title, String username,
      boolean usernameEditable, UserCredentialValidator validator) {
    // The owner is the parent itself or its window ancestor. APPLICATION_MODAL blocks the
    // application's other windows and makes setVisible(true) wait until dispose.
    super(parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent)),
        title, ModalityType.APPLICATION_MODAL);
    mValidator = validator;
    // A null user name shows as an empty field.
    mUsernameField.setText(username == null ? "" : username);
    mUsernameField.setEditable(usernameEditable);

    // Captions come from UIManager's OptionPane keys, so they match JOptionPane's buttons in the
    // current look and feel.
    JButton okButton = new JButton(new AbstractAction(UIManager.getString("OptionPane.okButtonText")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        ok();
      }
    });
    JButton cancelButton = new JButton(new AbstractAction(UIManager.getString("OptionPane.cancelButtonText")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagBuilder builder = new GridBagBuilder().setInsets(4, 4, 4, 4).setAnchor(GridBagConstraints.WEST);
    panel.add(new JLabel("<html>" + (message == null ? "" : message.replace("\n", "<br>")) + "</html>"),
        builder.setLocation(0, 0).setSize(2, 1).getConstraints());
    // Builder settings carry over between calls, so this size of 1 by 1 also applies to the next
    // three cells until row 3 sets 2 by 1 again.
    panel.add(new JLabel("User name:"),
        builder.setLocation(0, 1).setSize(1, 1).getConstraints());
    panel.add(mUsernameField, builder.setLocation(1, 1).getConstraints());
    panel.add(new JLabel("Password:"),
        builder.setLocation(0, 2).getConstraints());
    panel.add(mPasswordField, builder.setLocation(1, 2).getConstraints());
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);
    panel.add(buttons, builder.setLocation(0, 3).setSize(2, 1).setAnchor(GridBagConstraints.EAST).getConstraints());

    // Enter presses OK, and Escape disposes just as Cancel does.
    getRootPane().setDefaultButton(okButton);
    getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke("ESCAPE"),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    setContentPane(panel);
    pack();
    // A null parent centres the dialog on the screen.
    setLocationRelativeTo(parent);
  }

  final void ok() {
    UserCredentials credentials = new UserCredentials(mUsernameField.getText(),
        new String(mPasswordField.getPassword()));
    // Without a validator, every pair of credentials is accepted.
    String refusal = mValidator == null ? null : mValidator.validate(credentials);
    if (refusal != null) {
      JOptionPane.showMessageDialog(this, refusal, getTitle(), JOptionPane.ERROR_MESSAGE);
      // Only the password is cleared and focused, so the user retypes it while the user name
      // stays.
      mPasswordField.setText("");
      mPasswordField.requestFocusInWindow();
      return;
    }
    mCredentials = credentials;
    dispose();
  }

  /**
   * Shows the dialog until accepted credentials are entered or the user cancels.
   *
   * @return the accepted credentials, or null when cancelled
   */
  public UserCredentials showDialog() {
    // Focus goes to the password when the user name is fixed or already filled, since that is the
    // field still left to type.
    if (!mUsernameField.isEditable() || !mUsernameField.getText().isEmpty()) {
      mPasswordField.requestFocusInWindow();
    }
    setVisible(true);
    return mCredentials;
  }
}
