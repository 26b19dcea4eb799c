/*
 * Shows editable fields for the thin client path, heavy client path, heavy client user name and
 * password, filled from CadensSessionState when initComponents runs, and writes them back in
 * saveSettings. initComponents must run first, because the fields are created there. After all
 * four values are stored, saveSettings calls refreshState on the launcher feature, so anything it
 * reads sees the new settings.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Preference pane that displays the client application paths and the heavy client credentials.
 *
 */
public class CadensPreferencePane extends AbstractPreferencePane {

    private final CadensSessionState sessionState;
    private final CadensColonLauncherFeature feature;

    private JTextField thinClientField;
    private JTextField heavyClientField;
    private JTextField userNameField;
    private JPasswordField passwordField;

    public CadensPreferencePane(ViewerSession session, CadensSessionState sessionState,
        CadensColonLauncherFeature feature, String heading) {
        // The preference node comes from the session's preferences.
        super(heading, session.getWindowManager().getPreferenceNode());
        this.sessionState = sessionState;
        this.feature = feature;
    }

    @Override
    public void initComponents() {

        thinClientField = new JTextField(sessionState.getThinClientPath(), 30);
        thinClientField.setToolTipText("Enter the full file path for the " + CadensImagingLauncher.NAME + " thin client executable.");
        addLabeledRow(getName() + " thin client command:", thinClientField);

        // A blank spacer one text line high separates the thin client row from the heavy client
        // rows.
        addFullWidthRow(Box.createVerticalStrut(new JLabel(" ").getPreferredSize().height));

        heavyClientField = new JTextField(sessionState.getHeavyClientPath(), 30);
        heavyClientField.setToolTipText("Enter the full file path for the " + CadensImagingLauncher.NAME + " heavy client executable.");
        addLabeledRow(getName() + " heavy client command:", heavyClientField);

        userNameField = new JTextField(sessionState.getUserName(), 30);
        addLabeledRow("Heavy client user name:", userNameField);

        passwordField = new JPasswordField(sessionState.getPassword(), 30);
        addLabeledRow("Heavy client password:", passwordField);

        addVerticalGlue();
    }

    @Override
    public void saveSettings() {
        // Values are stored in field order. setUserName and fileExists also save the preferences,
        // so the two paths set just before are already in the state when those saves run.
        sessionState.setThinClientPath(thinClientField.getText());
        sessionState.setHeavyClientPath(heavyClientField.getText());
        sessionState.setUserName(userNameField.getText());
        // getPassword returns a char array, which is turned into a String here; fileExists encodes
        // it and saves it.
        sessionState.fileExists(new String(passwordField.getPassword()));
        feature.refreshState();
    }
}
