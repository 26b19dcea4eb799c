/*
 * Preference pane for the VistaWeb launcher. It holds a server URL field plus user name, site
 * code, DUZ and SSN fields whose contents depend on a "Use site configuration" checkbox. When the
 * box is ticked, the credential fields are disabled; in either mode they show the values the
 * session state returns for that mode. Toggling only reloads the fields. saveSettings writes the
 * mode and URL, writes the credentials too in local mode, then persists everything and tells the
 * launcher to refresh.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class VistaWebPreferencePane extends AbstractPreferencePane {
    private static final String SERVER_URL_LABEL = "Server Base URL:";
    private static final String AUTH_TITLE = "VistaWeb Authentication";

    final VistaWebSettings sessionState;
    private final VistaWebLauncher extender;

    private JTextField serverUrlField;

    JCheckBox useSiteConfigBox;

    private JTextField userNameField;
    private JTextField siteCodeField;
    private JTextField duzField;
    private JPasswordField ssnField;
    private JLabel ssnNoteLabel;
    private JLabel duzHintLabel;

    public VistaWebPreferencePane(ViewerSession session, VistaWebSettings sessionState, VistaWebLauncher extender) {
        super(extender.getDisplayName(), session.getWindowManager().getPreferenceNode());
        this.sessionState = sessionState;
        this.extender = extender;
    }

    @Override
    public void initComponents() {
        serverUrlField = new JTextField(sessionState.getServerUrl(), 30);
        addLabeledRow(SERVER_URL_LABEL, serverUrlField);

        useSiteConfigBox = new JCheckBox("Use site configuration", sessionState.isUseSiteConfigs());
        // Each toggle reloads the fields; the session state is written only on save.
        useSiteConfigBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ev) {
                updateFieldStates();
            }
        });

        userNameField = new JTextField(20);
        siteCodeField = new JTextField(20);
        duzField = new JTextField(20);
        ssnField = new JPasswordField(20);
        addComponentRow(Box.createVerticalStrut(10));
        addComponentRow(new JLabel(AUTH_TITLE));
        addComponentRow(new JSeparator(SwingConstants.HORIZONTAL));
        addComponentRow(Box.createVerticalStrut(6));

        addFullWidthRow(useSiteConfigBox);
        addComponentRow(Box.createVerticalStrut(2));
        addLabeledRow("User Name:", userNameField);
        addComponentRow(Box.createVerticalStrut(2));
        addLabeledRow("User Site Code:", siteCodeField);
        addComponentRow(Box.createVerticalStrut(2));
        addLabeledRow(VistaWebLauncherFeature.DUZ_LABEL, duzField);

        duzHintLabel = new JLabel(VistaWebLauncherFeature.DUZ_HINT, Icons.getIcon(VistaWebLauncherFeature.ICON_FILE), SwingConstants.LEFT);
        addLabeledRow("", duzHintLabel);
        addComponentRow(Box.createVerticalStrut(2));

        addLabeledRow(VistaWebLauncherFeature.SSN_LABEL, ssnField);

        ssnNoteLabel = new JLabel(VistaWebLauncherFeature.SSN_NOTE, Icons.getIcon(VistaWebLauncherFeature.ICON_FILE), SwingConstants.LEFT);
        addLabeledRow("", ssnNoteLabel);

        // Runs only after every field and both note labels exist, because updateFieldStates
        // touches all of them.
        updateFieldStates();
        // The hook runs before the vertical glue, so rows a subclass adds stay above the trailing
        // space.
        initHook();
        addVerticalGlue();
    }

    final void updateFieldStates() {
        // Ticked means site configuration, so the credential fields are disabled and both hint
        // labels are hidden.
        final boolean locallyEditable = !useSiteConfigBox.isSelected();
        userNameField.setEnabled(locallyEditable);
        siteCodeField.setEnabled(locallyEditable);
        duzField.setEnabled(locallyEditable);
        ssnField.setEnabled(locallyEditable);
        // The shared values are read for the box's mode; the stored mode changes only on save.
        final boolean storedUseSiteConfigs = sessionState.isUseSiteConfigs();
        sessionState.setUseSiteConfigs(!locallyEditable);
        userNameField.setText(sessionState.getSharedUserName());
        siteCodeField.setText(sessionState.getSharedUserSiteCode());
        duzField.setText(sessionState.getSharedUserDuz());
        // The SSN goes into a password field, so it is masked on screen.
        ssnField.setText(sessionState.getSharedUserSsn());
        // Restored right after the four reads, so any other reader of the session state still sees
        // the saved mode.
        sessionState.setUseSiteConfigs(storedUseSiteConfigs);

        duzHintLabel.setVisible(locallyEditable);
        ssnNoteLabel.setVisible(locallyEditable);
    }

    protected void initHook() {
        // Subclasses may override.
    }

    @Override
    public void saveSettings() {
        // The mode and server URL are written in both modes.
        sessionState.setUseSiteConfigs(useSiteConfigBox.isSelected());
        sessionState.setServerUrl(serverUrlField.getText());
        // In site mode the fields were filled from the session state for that mode, so they are
        // not written back.
        if (!useSiteConfigBox.isSelected()) {
            sessionState.setUserSiteCode(siteCodeField.getText());
            sessionState.setUserName(userNameField.getText());
            sessionState.setUserDuz(duzField.getText());
            // The char array from the password field is turned into a String before it is passed
            // to storeCredentialKey.
            sessionState.storeCredentialKey(String.valueOf(ssnField.getPassword()));
        }

        savePreferences();
        // The launcher is refreshed only after the values have been persisted.
        extender.refreshSettings();
    }

    protected void savePreferences() {
        sessionState.saveUserPreferences();
    }
}
