/*
 * Builds the login form around a bookmark table and switches between an online and an offline
 * LoginState as rows are selected. The constructor creates the username field, password field and
 * login button first, then the bookmark panel, its selection listener, the layout and both states,
 * in an order each step depends on. The selection listener sets currentState through
 * setOfflineMode, reports the bookmark and auto-login flags to the LoginStateListener, and enables
 * the login Action. Validation, enabling and credential creation are passed to currentState, so a
 * row must have been chosen first. resetState restores the mode after it clears the password.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import MelvaVo.LoginInputHolder;

import StringUtilities.StringCheck;

import Viewer.Preferences.PreferencesManager;
import Viewer.Session.LocalSessionMode;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.login.model.LdapLoginConfig;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Login form backed by the bookmark table. Validation, enabling and credentials go to the online
 * or the offline state, chosen by the current selection.
 */
public class LoginPanel implements LoginState
{	
	private static final int panelHeight = 340;
	private static final String offlineLabelKey = "LoginForm.WorkOffline.Label";

	private final JComponent panel;
	final BookmarkPanel bookmarkPanel;	
	final LoginInputHolder loginFields;
	private OfflineEntry offlineEntry;

	private final LoginState onlineState;
	private final LoginStateListener listener;	
	private final LoginState offlineState;

	/**
	 * Points at either onlineState or offlineState; only setOfflineMode writes it.
	 */
	private LoginState currentState;

	public LoginPanel(
			URL baseUrl, String username, Action loginAction,
			boolean offlineAvailable, LoginStateListener listener,
			MessagePane messagePane)
	{
		AutoFillBox usernameInput = ViewerComponents.createUserNameBox();
		// An explicit username wins; otherwise the last saved one is used.
		String currentUsername = username != null ? username : PreferencesManager.getInstance().getLauncher().getLastUsername();
		usernameInput.setText(currentUsername);
		JPasswordField passwordInput = ViewerComponents.createPasswordField();
		// Groups the inputs with the login button and message pane, so the bookmark panel and both
		// states read the same components.
		loginFields = new LoginInputHolder(usernameInput, passwordInput, ViewerComponents.createButton(loginAction), messagePane);

		// Must follow loginFields, which the bookmark panel and its selection listener use.
		bookmarkPanel = createBookmarkPanel(baseUrl, offlineAvailable);
		addBookmarkListener();

		// Must follow createBookmarkPanel, because the layout embeds the bookmark panel's
		// component.
		panel = buildPanel();

		// Both states are built once and kept; a change of mode only changes which one
		// currentState points to.
		onlineState = createOnlineState();
		offlineState = createOfflineState();
		// Until this assignment, listener is null, so setBookmarkSelected and setAutoLoginSelected
		// do nothing.
		this.listener = listener;

		// Puts the listener in the unselected state at start. Any row selected while the bookmark
		// panel loaded was selected before addBookmarkListener ran, so it was never reported.
		setBookmarkSelected(false);
		setAutoLoginSelected(false);

		// Added last, so the initial text set above is not written back as the last username.
		usernameInput.addListener(createUsernameListener());
	}

	/**
	 * Stores the typed username as the last username. Blank text and an unchanged value are
	 * skipped, so no needless write is made.
	 */
	private static ChangeListener createUsernameListener()
	{
		return new ChangeListener()
		{
			@Override public void stateChanged(ChangeEvent event)
			{
				// The source is cast to AutoFillBox because this listener is only attached to the
				// username box.
				String currentUsername = ((AutoFillBox) event.getSource()).getText();
				if (StringCheck.isStringBlank(currentUsername))
					return;
				String lastUsername = PreferencesManager.getInstance().getLauncher().getLastUsername();
				if (currentUsername.equals(lastUsername))
					return;

				PreferencesManager.getInstance().getLauncher().setLastUsername(currentUsername);
			}
		};
	}

	private BookmarkPanel createBookmarkPanel(URL baseUrl, boolean offlineAvailable)
	{
		if (!offlineAvailable)
			return new BookmarkPanel(baseUrl, Collections.<OfflineEntry>emptyList(), loginFields);
		// Set only when offline work is available; otherwise offlineEntry stays null.
		offlineEntry = createOfflineEntry();
		return new BookmarkPanel(baseUrl, Collections.<OfflineEntry>singletonList(offlineEntry), loginFields);
	}

	private void addBookmarkListener()
	{
		bookmarkPanel.addSelectionListener(new ListSelectionListener()
		{
			@Override public void valueChanged(ListSelectionEvent event)
			{
				// The offline entry and a server entry each choose their state and enable login.
				// No selection disables login. Any other value leaves the state as it was.
				Object selected = bookmarkPanel.getSelectedItem();
				if (selected instanceof OfflineEntry)
				{
					setOfflineMode(true);
					setBookmarkSelected(false);
					setAutoLoginSelected(false);
					setLoginButtonEnabled(true);
				}
				else if (selected instanceof ServerEntry)
				{
					setOfflineMode(false);
					setBookmarkSelected(true);
					// The auto-login indicator follows whether the bookmark is secure.
					setAutoLoginSelected(((ServerEntry) selected).isSecure());
					setLoginButtonEnabled(true);
				}
				else if (selected == null)
				{
					setBookmarkSelected(false);
					setAutoLoginSelected(false);
					setLoginButtonEnabled(false);
				}
			}
		});
	}

	final void setBookmarkSelected(boolean selected)
	{
		// A null listener is allowed, and the call is then dropped.
		if (listener != null)
			listener.setBookmarkSelected(selected);
	}

	final void setAutoLoginSelected(boolean selected)
	{
		if (listener != null)
			listener.setAutoLoginSelected(selected);
	}

	private OfflineEntry createOfflineEntry()
	{
		// An anonymous subclass that exists only to supply the row's display text.
		return new OfflineEntry() {
			@Override public String toString()
			{				
				// The offline row is shown in the table through this localized label.
				return LauncherMessages.getMessage(offlineLabelKey);
			}
		};
	}

	/**
	 * currentState is null until the first call here, so the delegating methods below expect a
	 * selection to have been made.
	 */
	final void setOfflineMode(boolean useOfflineMode)
	{
		currentState = useOfflineMode ? offlineState : onlineState;
		currentState.focusInvalidField();
	}

	private JComponent buildPanel()
	{
		JComponent panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		// Keeps the natural width and fixes the height at panelHeight, 340 pixels.
		panel.setPreferredSize(new Dimension (panel.getPreferredSize().width, panelHeight));

		GridBagBuilder gridBag = new GridBagBuilder();
		// The bookmark panel fills the single grid cell in both directions, so it takes all the
		// space of the form.
		panel.add(bookmarkPanel.getComponent(), gridBag.setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
		return panel;
	}

	public JComponent getPanel()
	{
		return panel;
	}

	@Override public void focusInvalidField()
	{
		// Focus goes to the first input that is missing: the table when the selection equals the
		// empty string, then an empty username field, and otherwise the password field.
		if ("".equals(bookmarkPanel.getSelectedItem()))
			bookmarkPanel.getComponent().requestFocusInWindow();
		else if (StringCheck.isStringEmpty(loginFields.getUsernameField().getText()))
			loginFields.getUsernameField().requestFocusInWindow();
		else
			loginFields.getPasswordField().requestFocusInWindow();
	}

	@Override public String getValidationError()
	{
		// Returns an empty string when the active state finds no problem, and otherwise the first
		// localized problem message.
		return currentState.getValidationError();
	}

	@Override public void setEnabled(boolean enabled)
	{
		// Both the active state and the table are switched.
		currentState.setEnabled(enabled);
		bookmarkPanel.setEnabled(enabled);
	}

	@Override public LoginRequest createCredentials()
	{
		return currentState.createCredentials();
	}

	@Override public JButton getSubmitButton()
	{
		return this.loginFields.getLoginButton();
	}

	public String getUsername()
	{
		return loginFields.getUsernameField().getText();
	}

	/**
	 * Clears the password before the form is shown again, and puts the form back in the mode of
	 * the selected row.
	 */
	public void resetState()
	{
		// The password is always cleared. The mode is reset only for an offline or server row, so
		// a typed address or an empty selection keeps the current state.
		loginFields.getPasswordField().setText("");
		Object selected = bookmarkPanel.getSelectedItem();
		if (selected instanceof OfflineEntry || selected instanceof ServerEntry)
		{
			setOfflineMode(selected instanceof OfflineEntry);
		}
	}

	public BookmarkPanel getBookmarkPanel()
	{
		return bookmarkPanel;
	}

	public void dispose()
	{
		bookmarkPanel.unregister();
	}

	private LoginState createOnlineState()
	{
		return new LoginState()
		{
			// Left empty; LoginPanel's own focusInvalidField does the focusing and does not call
			// this.
			@Override public void focusInvalidField()
			{
			}

			// LoginPanel.getSubmitButton supplies the button for both states, so this returns
			// null.
			@Override public JButton getSubmitButton()
			{
				return null;
			}

			@Override public String getValidationError()
			{
				String username = loginFields.getUsernameField().getText();
				String password = new String(loginFields.getPasswordField().getPassword());
				Object selected = bookmarkPanel.getSelectedItem();
				// Only whether the password is empty is logged, never its text.
				Log.trace(String.format("Validating login window state. Username [%s], Password empty: %s, Server: [%s].", username, StringCheck.isStringEmpty(password), selected));

				// The checks run in order and the first failure wins: username, then password,
				// then the server address.
				if (StringCheck.isStringEmpty(username))
					return LauncherMessages.getMessage("LoginForm.UsernameEmpty.Message");
				if (StringCheck.isStringEmpty(password))
					return LauncherMessages.getMessage("LoginForm.PasswordEmpty.Message");
				// A selection that is not a ServerEntry is treated as a typed URL and checked
				// here. Because of this check, createCredentials can expect the URL to parse.
				if (!(selected instanceof ServerEntry))
				{
					try
					{
						// A selection that is not a ServerEntry is cast to String as the typed
						// address.
						ServerEntry.parseUrl((String) selected);
					}
					catch (MalformedURLException ex)
					{
						return MessageFormat.format(LauncherMessages.getMessage("LoginForm.InvalidServerUrl.Message"), selected);
					}
				}
				// An empty string means that no problem was found.
				return "";
			}

			@Override public void setEnabled(boolean enabled)
			{
				// Online mode enables or disables the whole bookmark panel together with both text
				// fields.
				bookmarkPanel.setEnabled(enabled);
				loginFields.getUsernameField().setEnabled(enabled);
				loginFields.getPasswordField().setEnabled(enabled);
			}

			@Override public LoginRequest createCredentials()
			{
				Object selectedBookmark = bookmarkPanel.getSelectedItem();
				String username = loginFields.getUsernameField().getText();
				if (selectedBookmark instanceof ServerEntry)
				{
					ServerEntry bookmarkEntry = (ServerEntry) selectedBookmark;
					Optional<LdapLoginConfig> ldapConfig = bookmarkEntry.getState().getSelectedServer();
					// With an LDAP server selected that has a non-blank suffix, the delimiter and
					// suffix are appended. For example, "jdoe" with "@" and "corp" gives
					// "jdoe@corp". Otherwise the username is sent as typed.
					String accountUsername = (ldapConfig.isPresent() && !StringCheck.isStringBlank(ldapConfig.get().getUsernameSuffix())) ? username + ldapConfig.get().getUsernameSuffixDelimiter() + ldapConfig.get().getUsernameSuffix(): username;
					// The password is copied out of the field into a String for the request. The
					// final false leaves the offline flag cleared.
					return new LoginRequest(bookmarkEntry, accountUsername, new String(loginFields.getPasswordField().getPassword()), false);
				}
				else
					try
					{
						// For a typed address, the username is sent as typed, with no LDAP suffix
						// added.
						return new LoginRequest(ServerEntry.parseUrl((String) selectedBookmark), username,
								new String(loginFields.getPasswordField().getPassword()), false);
					}
					catch (MalformedURLException ex)
					{
						// Reached only if the URL was not validated by getValidationError before
						// this call.
						throw new ViewerRuntimeException("URL should have already been validated.", ex);
					}
			}
		};
	}

	private LoginState createOfflineState()
	{
		return new LoginState()
		{
			@Override public void focusInvalidField()
			{
			}

			@Override public JButton getSubmitButton()
			{
				return null;
			}

			@Override public String getValidationError()
			{
				String username = loginFields.getUsernameField().getText();
				Log.trace(String.format("Validating login window state. Username [%s], Working offline.", username));
				// Offline mode needs only a username; no password or server is checked.
				if (StringCheck.isStringEmpty(loginFields.getUsernameField().getText()))
					return LauncherMessages.getMessage("LoginForm.UsernameEmpty.Message");
				return "";
			}

			@Override public void setEnabled(boolean enabled)
			{
				// Only the table's component is switched here, whereas the online state calls
				// bookmarkPanel.setEnabled; the password field is left as it is.
				bookmarkPanel.getComponent().setEnabled(enabled);
				loginFields.getUsernameField().setEnabled(enabled);
			}

			@Override public LoginRequest createCredentials()
			{
				// Offline logins target the standalone jar URL, with a fixed placeholder password
				// and the offline flag set.
				return new LoginRequest(LocalSessionMode.getStandaloneJarUrl(), loginFields.getUsernameField().getText(), "none", true);
			}
		};
	}

	final void setLoginButtonEnabled(boolean enabled)
	{
		// Goes through the button's Action, so every component sharing that Action is enabled or
		// disabled with it.
		loginFields.getLoginButton().getAction().setEnabled(enabled);
	}

	boolean handlePasswordEdit(ConnectionInfo connectionInfo) {
		// Passes the connection to the bookmark panel's password cell editor and returns that
		// editor's result.
		return bookmarkPanel.editPasswordCell(connectionInfo);
	}
}
