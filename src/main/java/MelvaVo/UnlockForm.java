/*
 * A LoginState for re-entering a password, with the server URL and user name fixed at
 * construction. The name is shown as a label above the password field and the unlock button, with
 * the message pane below. getValidationError reports an empty password, createCredentials combines
 * the fixed server and name with the typed password, and setEnabled and focusInvalidField act only
 * on the field and the button.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.syrobex.viewer.launcher.LauncherMessages;
import com.syrobex.viewer.launcher.LoginRequest;
import com.syrobex.viewer.launcher.LoginState;
import com.syrobex.viewer.launcher.MessagePane;
import com.syrobex.viewer.launcher.ViewerComponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The form of a locked session: its user enters the password again. The server and the user name
 * are those of the session and cannot be changed.
 */
public class UnlockForm implements LoginState
{
    private final URL serverUrl;
    private final String username;
    private final JPasswordField passwordField;
    private final JButton unlockButton;
    private final JComponent panel;

    public UnlockForm(URL serverUrl, String username, Action unlockAction, MessagePane messagePane)
    {
        this.serverUrl = serverUrl;
        this.username = username;
        passwordField = ViewerComponents.createPasswordField();
        unlockButton = ViewerComponents.createButton(unlockAction);
        // Built last, because the panel adds the password field and the button, which must already
        // exist.
        panel = buildPanel(messagePane);
    }

    private JComponent buildPanel(MessagePane messagePane)
    {
        JPanel form = new JPanel(new GridBagLayout());
        form.setOpaque(false);
        // One builder is reused for every cell, and its settings carry over between calls: the
        // button cell keeps the 1x1 size set for the field and only resets the fill.
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(3, 0, 3, 5);
        form.add(ViewerComponents.createLabel(username), builder.setLocation(0, 0).setSize(2, 1).getConstraints());
        // The password field takes all extra width (weight 1), while the button keeps its
        // preferred size.
        form.add(passwordField, builder.setLocation(0, 1).setSize(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        form.add(unlockButton, builder.setLocation(1, 1).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        // The message pane spans both columns, under the field and the button.
        form.add(messagePane.getComponent(), builder.setLocation(0, 2).setSize(2, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        return form;
    }

    public JComponent getPanel()
    {
        return panel;
    }

    @Override
    public void focusInvalidField()
    {
        passwordField.requestFocusInWindow();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The name label and the message pane are not affected.
        passwordField.setEnabled(enabled);
        unlockButton.setEnabled(enabled);
    }

    /**
     * Empty when the form can be submitted.
     */
    @Override
    public String getValidationError()
    {
        if (StringCheck.isStringEmpty(new String(passwordField.getPassword())))
        {
            return LauncherMessages.getMessage("LoginForm.PasswordEmpty.Message");
        }
        return "";
    }

    @Override
    public LoginRequest createCredentials()
    {
        // The server and the user always come from the constructor, never from input; only the
        // password is read from the field, and the last LoginRequest argument is always false.
        return new LoginRequest(serverUrl, username, new String(passwordField.getPassword()), false);
    }

    @Override
    public JButton getSubmitButton()
    {
        return unlockButton;
    }
}
