/*
 * Preference pane with two text fields for the RIS hostname and port. initComponents fills them
 * from the current preferences, and saveSettings writes their raw text back. The port is stored as
 * text and is only checked when a connection parses it.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;

import javax.swing.JTextField;

public class RisHostPane extends AbstractPreferencePane {
	private final RisPreferences preferences;
	private JTextField hostnameField;
	private JTextField portField;

	public RisHostPane(String name, RisPreferences preferences) {
		super(name, preferences.getPreferences());
		this.preferences = preferences;
	}

	@Override
	protected void initComponents() {
		hostnameField = new JTextField(preferences.getHostname(), 30);
		portField = new JTextField(preferences.getPort(), 30);
		addLabeledRow("Hostname URL:", hostnameField);
		addLabeledRow("Hostname Port:", portField);
		addVerticalGlue();
	}

	@Override
	protected void saveSettings() {
		preferences.setHostname(hostnameField.getText());
		preferences.setPort(portField.getText());
	}
}
