/*
 * Preference pane titled with the viewer name that edits a HostPortLauncherSettings.
 * initComponents fills five labelled fields from the settings, and saveSettings writes them back
 * and then tells the launcher to refresh. initComponents must run before saveSettings, because the
 * fields are created only there.
 */
package MelvaVo;

import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Preferences.AbstractPreferencePane;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ViewerSettingsPane extends AbstractPreferencePane {

	private final String viewerName;
	private final HostPortLauncherSettings settings;
	private final Launch3rdPartyHandler launcher;
	private JTextField commandField;
	private JTextField userNameField;
	private JTextField passwordField;
	private JTextField hostNameField;
	private JTextField portField;
	
	public ViewerSettingsPane(String viewerName, PreferenceNodeInterface pni, HostPortLauncherSettings settings, Launch3rdPartyHandler launcher) {
		super(viewerName + " Viewer", pni);
		this.viewerName = viewerName;
		this.settings = settings;
		this.launcher = launcher;
	}

	@Override
	public void initComponents() {
		this.commandField = new JTextField(settings.getClientPath(), 30);
		addLabeledRow(viewerName + " Viewer Command:", commandField);
		this.userNameField = new JTextField(settings.getUsername(), 30);
		addLabeledRow(viewerName + " User Name:", userNameField);
		this.passwordField = new JPasswordField(settings.getPassword(), 30);
		addLabeledRow(viewerName + " Password:", passwordField);
		// The host name and port getters load stored preferences before returning, so the fields
		// show saved values.
		this.hostNameField = new JTextField(settings.getHostName(), 30);
		addLabeledRow(viewerName + " Server Host Name:", hostNameField);
		this.portField = new JTextField(settings.getPortNumber(), 6);
		addLabeledRow(viewerName + " Server Port:", portField);
		addVerticalGlue();
	}

	@Override
	public void saveSettings() {
		settings.setClientPath(commandField.getText());
		settings.setUsername(userNameField.getText());
		settings.setPassword(passwordField.getText());
		// The host and port setters each save all settings straight away, so one call here writes
		// preferences more than once.
		settings.setHostName(hostNameField.getText());
		settings.setPortNumber(portField.getText());
		// The refresh comes after every setter, so the launcher sees all the new values together.
		launcher.refreshState();
	}
	
}
