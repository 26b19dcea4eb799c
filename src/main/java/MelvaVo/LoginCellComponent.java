/*
 * Draws one row of the login table, either as a compact row showing the item's own panel or as an
 * expanded login form. The compact path, renderRow, only rebuilds the shared panel and adds hover
 * highlighting. The expanded path, getRendererComponent, needs the shared LoginInputHolder. It
 * resets the typed values and points the forgot-password link at the row's server. It fills the
 * server combo when a server entry has several configs, then lays out labels, fields, login button
 * and message pane on a grid. Listeners set up in the constructor resize and scroll the selected
 * row when the message pane changes, and relocalize the labels on a launcher event.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import Viewer.Preferences.PreferencesManager;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.login.model.LdapLoginConfig;
import com.syrobex.viewer.launcher.LauncherEvent;
import com.syrobex.viewer.launcher.LauncherMessages;
import com.syrobex.viewer.launcher.LdapServerInfoBuilder;
import com.syrobex.viewer.launcher.MessageListener;
import com.syrobex.viewer.launcher.ServerEntry;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class LoginCellComponent extends CellRendererBase
{
	/**
	 * Message keys passed to LauncherMessages.getMessage for the visible label text; the event
	 * listener looks them up again so labels follow a language change.
	 */
	private static final String passwordLabelKey = "LoginCellComponent.Password.TextField.Label";
	private static final String usernameLabelKey = "LoginCellComponent.Username.TextField.Label";
	private static final String logInToLabelKey = "LoginCellComponent.LogInTo.TextField.Label";

	/**
	 * Left inset in pixels for every column-0 label and the message pane, so they line up under
	 * the row header.
	 */
	private static final int labelIndent = 38;

	/**
	 * Null for the plain renderer instance; only the editor's instance has inputs and can draw the
	 * expanded form.
	 */
	private final LoginInputHolder inputs;
	private EventListener eventListener;

	/**
	 * Replaced on each expanded render; kept in fields so the launcher-event listener can update
	 * the text of the labels currently on screen.
	 */
	JLabel usernameLabel;
	JLabel passwordLabel;
	private JLabel logInToLabel;
	
	public LoginCellComponent(LoginTable owner)
	{
		this(owner, null);
	}

	/**
	 * With inputs present, the shared fields are colored once, and listeners are hooked to the
	 * message pane and the global dispatcher for LauncherEvent; with null inputs none of this is
	 * set up.
	 */
	public LoginCellComponent(LoginTable owner, LoginInputHolder inputs)
	{
		super(owner);
		this.inputs = inputs;
		if (this.inputs != null)
		{
			applyColors(this.inputs.getUsernameField(), true);
			applyColors(this.inputs.getPasswordField(), true);
			this.inputs.getPasswordPanel().addListener(createCellListener());
			this.eventListener = createEventListener();
			Viewer.Util.ExceptionDispatcher.getInstance().addListener(LauncherEvent.class, this.eventListener);
		}
	}

	/**
	 * One component is reused for every row, so the panel is emptied first; otherwise children
	 * from the previously drawn row would pile up.
	 */
	public JComponent renderRow(final LoginRow loginRow, final int rowIndex)
	{
		getPanel().removeAll();
		applyColors(getPanel(), false);
		final JPanel panel = createPanel(loginRow, true);
		getPanel().add(panel, BorderLayout.CENTER);

		getPanel().setGradientEnabled(false);
		// Highlight and tooltip appear only on the hovered row of an enabled table; for a
		// non-server row getServerUrl gives null, which leaves no tooltip.
		if (getOwner().isHovered(rowIndex) && getOwner().isEnabled())
		{
			getPanel().setBackground(getOwner().getSelectionBackground());
			getPanel().setGradientEnabled(true);
			getPanel().setToolTipText(loginRow.getServerUrl());
		}

		return getPanel();
	}

	@Override
	public JComponent getRendererComponent(final LoginRow loginRow, final int rowIndex)
	{
		// Without inputs there is nothing to edit, so the error is logged and the compact row is
		// drawn instead.
		if (inputs == null)
		{
			DebugManager.getDefault().printError("Trying to render a selected element when no inputs defined.");
			return renderRow(loginRow, rowIndex);
		}
		// Order matters: inputs and reset link are prepared and the server combo is filled before
		// layoutFields places the combo and fields on the panel.
		resetInputs();
		updateResetLink(loginRow);
		createLabel(loginRow);
		applyColors(getPanel(), true);
		getPanel().setLayout(new BorderLayout());
		getPanel().removeAll();

		final JPanel panel = createPanel(loginRow, false);
		getPanel().add(panel, BorderLayout.NORTH);

		final JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setOpaque(false);

		// Labels are created fresh each time so their enabled state follows the owner table at
		// render time.
		usernameLabel = createLabel(LauncherMessages.getMessage(usernameLabelKey));
		passwordLabel = createLabel(LauncherMessages.getMessage(passwordLabelKey));
		logInToLabel = createLabel(LauncherMessages.getMessage(logInToLabelKey));

		final JButton loginButton = createLoginButton();
		layoutFields(centerPanel, usernameLabel, passwordLabel, logInToLabel, loginButton, loginRow);

		getPanel().setGradientEnabled(true);
		addClickBlocker(getPanel());

		return getPanel();
	}

	/**
	 * Despite its name, this fills the server combo: a first default option followed by one option
	 * per config, selecting the entry's saved server. It does nothing for non-server rows or for
	 * one or zero configs, matching the row that layoutFields skips.
	 */
	private void createLabel(LoginRow loginRow)
	{
		if (!LoginTableModel.isServerEntry(loginRow.getItem()))
		{
			return;
		}
		final ServerEntry entry = (ServerEntry) loginRow.getItem();
		final List<LdapLoginConfig> servers = entry.getState().getServers();
		if (servers.size() <= 1)
		{
			return;
		}

		final JComboBox<ServerOption> serverCombo = inputs.getServerCombo();
		// Listeners are removed before repopulating because JComboBox fires action events on
		// selection changes; a listener bound to a previous entry would otherwise rewrite that
		// entry's bookmark during the refill.
		removeActionListeners(serverCombo);
		serverCombo.removeAllItems();
		// The default option is labelled with the entry's display name, or a fixed fallback text
		// when that name is blank.
		final String defaultName = StringUtils.isBlank(entry.getDisplayName()) ? "Local PACS" : entry.getDisplayName();
		serverCombo.addItem(new ServerOption(defaultName));

		// Maps each config to its option so the saved selection can be matched back to the exact
		// item in the combo.
		final Map<LdapLoginConfig, ServerOption> serverMap = new HashMap<>();
		servers.forEach((config) -> {
			ServerOption option = new ServerOption(config.getDisplayName(), config);
			serverCombo.addItem(option);
			serverMap.put(config, option);
		});

		Optional<LdapLoginConfig> selected = entry.getState().getSelectedServer();
		// A saved server that is no longer in the list falls back to index 0, the default option.
		if (selected.isPresent() && servers.contains(selected.get()))
		{
			serverCombo.setSelectedItem(serverMap.get(selected.get()));
		}
		else
		{
			serverCombo.setSelectedIndex(0);
		}

		// Added last, so the programmatic selection above does not trigger a bookmark update.
		serverCombo.addActionListener(createServerChangeListener(entry, serverCombo));

	}

	private static void removeActionListeners(JComboBox<?> serverCombo)
	{
		// Clean up this combobox
		final ActionListener[] listeners = serverCombo.getActionListeners();
		if (listeners == null)
		{
			return;
		}
		for (final ActionListener listener : listeners)
		{
			serverCombo.removeActionListener(listener);
		}
	}

	/**
	 * On a user pick, stores the chosen config in the entry's state and saves the bookmark;
	 * picking the default option stores an empty selection.
	 */
	private static ActionListener createServerChangeListener(final ServerEntry entry, final JComboBox<ServerOption> serverCombo)
	{
		return (ActionEvent event) -> {
			final Object selected = serverCombo.getSelectedItem();
			if (!(selected instanceof ServerOption))
			{
				return;
			}
			final ServerOption option = (ServerOption) selected;
			// Both sides are Optionals, so reselecting the current server, or the default when
			// none is saved, returns early without writing a bookmark.
			if (option.config.equals(entry.getState().getSelectedServer()))
			{
				return;
			}
			// State is rebuilt from a copy with only the selected server changed, then the whole
			// entry is persisted.
			entry.setState(LdapServerInfoBuilder.copyOf(entry.getState()).setSelectedServer(option.config).build());
			PreferencesManager.getInstance().getLauncher().addOrUpdateBookmark(entry, false);
			DebugManager.getDefault().printTrace("Updated bookmark: " + entry.getFullDescription() + " " + entry.getState());
		};
	}

	/**
	 * Keeps a username already typed and uses the last saved username only when the field is
	 * blank; the password is cleared on every expanded render.
	 */
	private void resetInputs()
	{
		String username = inputs.getUsernameField().getText();
		if (StringCheck.isStringBlank(username))
		{
			username = PreferencesManager.getInstance().getLauncher().getLastUsername();
		}
		inputs.getUsernameField().setText(username);
		inputs.getPasswordField().setText("");
	}

	/**
	 * Non-server rows keep whatever reset URL was set before.
	 */
	private void updateResetLink(LoginRow loginRow)
	{
		if (!LoginTableModel.isServerEntry(loginRow.getItem()))
		{
			return;
		}
		final ServerEntry entry = (ServerEntry) loginRow.getItem();
		inputs.setResetUrl(entry.getUrl());
	}

	/**
	 * Rows are numbered from 1: an optional server row, username, then for server entries password
	 * and a forgot-password link, then the message pane. The login button shares the last field
	 * row in column 2. Example: a server entry with two configs puts the combo on row 1, username
	 * on 2, password on 3, link and button on 4, and the message pane on 5.
	 */
	private void layoutFields(final JPanel centerPanel, final JLabel usernameLabel, final JLabel passwordLabel, final JLabel logInToLabel, final JButton loginButton, final LoginRow loginRow)
	{
		final GridBagBuilder layout = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(2, 2, 2, 2);
		getPanel().add(centerPanel, BorderLayout.CENTER);
		int currentRow = 1;
		final Object o = loginRow.getItem();
		// Same two-or-more-servers test as the combo filling and LoginCellEditor.getItemHeight, so
		// layout and row height stay in step.
		if (LoginTableModel.isServerEntry(o) && ((ServerEntry) o).getState().getServers().size() > 1)
		{
			centerPanel.add(logInToLabel, layout.setLocation(0, currentRow).setSize(1, 1).setInsets(2, labelIndent, 2, 2).getConstraints());
			centerPanel.add(inputs.getServerCombo(), layout.setLocation(1, currentRow).setSize(1, 1).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
			currentRow++;
		}
		centerPanel.add(usernameLabel, layout.setLocation(0, currentRow).setSize(1, 1).setInsets(2, labelIndent, 2, 2).getConstraints());
		centerPanel.add(inputs.getUsernameField(), layout.setLocation(1, currentRow).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		currentRow += 1;
		if (loginRow.isServerEntry())
		{
			centerPanel.add(passwordLabel, layout.setLocation(0, currentRow).setInsets(2, labelIndent, 2, 2).getConstraints());
			centerPanel.add(inputs.getPasswordField(), layout.setLocation(1, currentRow).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
			currentRow += 1;
			centerPanel.add(inputs.getForgotPasswordPanel().getComponent(), layout.setLocation(1, currentRow).setSize(1, 1).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		}
		centerPanel.add(loginButton, layout.setLocation(2, currentRow).setSize(1, 1).getConstraints());
		currentRow += 1;
		// The message pane spans two columns with vertical weight 1.0, so it takes up the extra
		// height the editor adds for it.
		centerPanel.add(inputs.getPasswordPanel().getComponent(), layout.setLocation(0, currentRow).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).setInsets(2, labelIndent, 2, 2).setSize(2, 1).getConstraints());
	}

	private JLabel createLabel(final String text)
	{
		final JLabel label = new JLabel(text);
		label.setOpaque(false);
		applyColors(label, true);
		label.setEnabled(getOwner().isEnabled());
		return label;
	}

	private JButton createLoginButton()
	{
		final JButton loginButton = inputs.getLoginButton();
		// Empties the button text, so the button shows no label.
		loginButton.setText("");
		applyColors(loginButton, true);
		return loginButton;
	}

	/**
	 * Runs when the password message pane changes. It relays out and repaints the panel,
	 * recomputes the selected row's height, which includes the pane in
	 * LoginCellEditor.getItemHeight, and scrolls that row back into view. It stops after the
	 * height update if nothing is selected.
	 */
	private MessageListener createCellListener()
	{
		return new MessageListener()
		{
			@Override
			public void onMessageChanged()
			{
				refreshPanel();
				getOwner().refreshSelectedRow();
				final int row = getOwner().getSelectionModel().getMinSelectionIndex();
				if (row < 0)
				{
					return;
				}
				final Rectangle rect = getOwner().getCellRect(row, 0, false);
				if (rect != null)
				{
					getOwner().scrollRectToVisible(rect);
				}
			}

			private void refreshPanel()
			{
				getPanel().doLayout();
				// getGraphics is null while the panel is not displayable, so painting is skipped
				// then.
				if (getPanel().getGraphics() != null)
				{
					getPanel().paint(getPanel().getGraphics());
				}
			}
		};
	}

	private EventListener createEventListener()
	{
		return new EventListener()
		{
			@Override
			public void eventReceived(EventObject obj)
			{
				if (!(obj instanceof LauncherEvent))
				{
					return;
				}
				// usernameLabel stays null until the first expanded render, so events arriving
				// earlier are ignored.
				if (usernameLabel == null)
				{
					return;
				}
				usernameLabel.setText(LauncherMessages.getMessage(usernameLabelKey));
				passwordLabel.setText(LauncherMessages.getMessage(passwordLabelKey));
			}
		};
	}
}
