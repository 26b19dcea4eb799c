/*
 * Preference pane with one text row holding a launcher's application command. The field is filled
 * from the ApplicationPathPreference when components are built; saving writes the text back and
 * refreshes the handler's action state so availability is judged against the new path.
 */
package Viewer.Launch3rdParty;

import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

import javax.swing.JTextField;

public class LaunchCommandPane extends AbstractPreferencePane {

    private final String title;
    private final ApplicationPathPreference pref;
    private final Launch3rdPartyHandler handler;
    private JTextField commandField;

    public LaunchCommandPane(
            String title,
            ViewerSession session,
            ApplicationPathPreference pref,
            Launch3rdPartyHandler handler) {
        super(title, session.getWindowManager().getPreferenceNode());
        this.title = title;
        this.pref = pref;
        this.handler = handler;
    }

    @Override
    public void initComponents() {
        commandField = new JTextField(pref.getApplicationPath(), 30);
        addLabeledRow(title + " Command:", commandField);
        addVerticalGlue();
    }

    @Override
    public void saveSettings() {
        // Relies on initComponents having run first, since commandField is only created there.
        pref.setApplicationPath(commandField.getText());
        handler.refreshState();
    }
}
