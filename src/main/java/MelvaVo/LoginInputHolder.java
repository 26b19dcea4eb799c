/*
 * Groups the input widgets shared by the login table, its editor and its cell component. The
 * caller supplies the username, password, button and message pane; the holder creates the
 * forgot-password pane and a non-editable server combo itself. setResetUrl rewrites the
 * forgot-password pane as an HTML link built from the given server URL and a fixed path.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import StringUtilities.PrintfFormat;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.launcher.LauncherMessages;
import com.syrobex.viewer.launcher.MessagePane;

import java.awt.Color;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;

public class LoginInputHolder
{
	private final AutoFillBox usernameField;
	private final JPasswordField passwordField;
	private final JButton loginButton;
	private final MessagePane passwordPanel;
	private final MessagePane forgotPasswordPanel;
	private final JComboBox<ServerOption> serverCombo;
	
	/**
	 * The same widget instances are reused for whichever row is being edited; nothing here copies
	 * them per row.
	 */
	public LoginInputHolder(AutoFillBox username, JPasswordField password, JButton button, MessagePane messagePanel)
	{
		this.usernameField = username;
		this.passwordField = password;
		this.loginButton = button;
		this.passwordPanel = messagePanel;
		this.forgotPasswordPanel = new MessagePane();
		this.serverCombo = new JComboBox<ServerOption>();
		serverCombo.setEditable(false);
	}
	
	public AutoFillBox getUsernameField()
	{
		return usernameField;
	}

	public JPasswordField getPasswordField()
	{
		return passwordField;
	}

	public JButton getLoginButton()
	{
		return loginButton;
	}

	public MessagePane getPasswordPanel()
	{
		return passwordPanel;
	}
	
	/**
	 * Must be called before the forgot-password pane is shown for a server, or the link keeps the
	 * previous server's address.
	 */
	public void setResetUrl(URL url)
	{
		buildForgotPasswordLink(url);
	}
	
	public MessagePane getForgotPasswordPanel()
	{
		return forgotPasswordPanel;
	}

	public JComboBox<ServerOption> getServerCombo()
	{
		return serverCombo;
	}

	private void buildForgotPasswordLink(final URL webServer)
	{
		// The server URL's string form is joined directly to a fixed path, so a trailing slash in
		// the URL would give a doubled slash.
		final String passwordResetURL = webServer + "/InteleBrowser/app?service=direct/1/Login/$DirectLink";
		DebugUtilities.printDebug("Using reset password URL: " + passwordResetURL);
		forgotPasswordPanel.setMessage("<font face=\"Arial\" size=\"3\"><a style=\"color: #" + linkColorHex() + "\" href=\"" + passwordResetURL + "\">"
				+ LauncherMessages.getMessage("LoginInputHolder.ForgotPassword.Label") + "</a></font>");
	}

	/**
	 * Masks off the alpha byte and formats the remaining RGB as six zero-padded hex digits for the
	 * HTML color attribute. Example: RGB (0, 128, 255) gives "0080ff", and the white fallback
	 * gives "ffffff".
	 */
	private static String linkColorHex()
	{
		final Color color = ThemeUtils.getThemeColor("Login.Hyperlink.default", Color.WHITE);
		final PrintfFormat f = new PrintfFormat("%06x");
		return f.sprintf(color.getRGB() & 0x00FFFFFF);
	}
}
