/*
 * Preference pane that edits the Epic Peer Review drop directory and filename prefix held by the
 * EpicFileDropLauncher session state. initComponents must run before saveSettings, because saving
 * uses the fields and the warning panel it creates.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Preferences.WarningMessagePanel;

import javax.swing.JTextField;

public class EpicPeerReviewPreferencePane extends AbstractPreferencePane {
	static final String noDropDirectoryMessage = "Studies cannot be opened because file drop directory does not exist and cannot be created.";
	private WarningMessagePanel dirWarning;
	private JTextField dropDirectoryField;
	private JTextField filenamePrefixField;
	private final EpicFileDropLauncher sessionState;

	public EpicPeerReviewPreferencePane(EpicFileDropLauncher sessionState) {
		super("Epic Peer Review", sessionState.getPreferences());
		this.sessionState = sessionState;

	}

	@Override
	protected void initComponents() {
		dropDirectoryField = new JTextField(sessionState.getFileDropDirectory().getAbsolutePath(), 30);
		addLabeledRow("File drop directory:", dropDirectoryField);

		filenamePrefixField = new JTextField(sessionState.getFilenamePrefix(), 30);
		addLabeledRow("Filename prefix:", filenamePrefixField);
		
		dirWarning = new WarningMessagePanel(this, noDropDirectoryMessage,
				!FileOperations.createDirectory(sessionState.getFileDropDirectory()));
		addVerticalGlue();
	}

	@Override
	protected void saveSettings() {
		// The warning follows whether the session state accepted the new directory. The field is
		// then refilled from the stored directory, so it shows whatever the state kept, as an
		// absolute path.
		dirWarning.setShown(!sessionState.setFileDropDirectory(dropDirectoryField.getText().trim()));
		dropDirectoryField.setText(sessionState.getFileDropDirectory().getAbsolutePath());
		// The prefix is trimmed before saving and read back afterwards, for the same reason.
		sessionState.setFilenamePrefix(filenamePrefixField.getText().trim());
		filenamePrefixField.setText(sessionState.getFilenamePrefix());	}

}
