/*
 * Builds a preference pane row for editing a launcher's server URL and, on save, writes it through
 * the preference and has the launcher re-check its state. Subclasses add rows through
 * addExtraFields and react to saving through afterSave.
 */
package Viewer.Launch3rdParty;

import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.base.Strings;
import com.syrobex.viewer.integration.vitrea3d.Vitrea3DLocalization;

import javax.swing.JTextField;

/**
 * User interface for the remote server's URL field in the preferences pane.
 */
public class ServerUrlPreferencePane extends AbstractPreferencePane {
    private JTextField urlField;
    protected final ServerUrlPreference preference;
    protected final ImageIconLauncher launcher;

    public ServerUrlPreferencePane(ViewerSession session, ServerUrlPreference preference, ImageIconLauncher launcher) {
        super(launcher.getDisplayName(), session.getWindowManager().getPreferenceNodeManager());
        this.preference = preference;
        this.launcher = launcher;
    }

    @Override
    public void initComponents() {
        // getUrl reloads from the preference node and may return null, shown here as an empty
        // field 30 columns wide.
        urlField = new JTextField(Strings.nullToEmpty(preference.getUrl()), 30);
        addLabeledRow(launcher.getDisplayName() + " " + Vitrea3DLocalization.getLocalizedString("ThinClientPreferencePane.ServerURL.Label"), //$NON-NLS-1$
                      urlField);
        addExtraFields();
        addVerticalGlue();
    }

    /**
     * Add extra fields before vertical glue.
     * To be overidden by subclass.
     */
    protected void addExtraFields() {
        return;
    }

    @Override
    public void saveSettings() {
        // The URL is stored before refreshState so the launcher's visibility check, which reloads
        // the URL, sees the new value.
        preference.setUrl(urlField.getText());
        afterSave();
        launcher.refreshState();
    }

    /**
     * To be overridden by subclasses.
     */
    protected void afterSave() {

    }
}
