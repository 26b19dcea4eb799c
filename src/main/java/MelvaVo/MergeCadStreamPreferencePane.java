/*
 * Preference pane with three text fields for the CADstream JRE path, application path and shared
 * user name, seeded from and saved back to the session state.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Session.ViewerSession;

import javax.swing.JTextField;

public class MergeCadStreamPreferencePane extends AbstractPreferencePane {

    private final String jrePathLabel = "JRE Path:";
    private final String appPathLabel = "Application Path:";
    private final String userNameLabel = "User Name";

    private final MergeCadStreamSessionState feature;
    private JTextField jrePath;
    private JTextField appPath;
    private JTextField userName;

    public MergeCadStreamPreferencePane(ViewerSession session, MergeCadStreamSessionState state) {
        super(MergeCadStreamFeature.DISPLAY_NAME, session.getWindowManager().getPreferenceNode());
        feature = state;
    }

    @Override
    public void initComponents() {
        // Field width in columns, not pixels.
        int width = 30;
        // Each getter reloads stored preferences first, so the fields show the saved values rather
        // than unsaved edits.
        jrePath = new JTextField(feature.getJrePath(), width);
        addLabeledRow(jrePathLabel, jrePath);

        appPath = new JTextField(feature.getApplicationPath(), width);
        addLabeledRow(appPathLabel, appPath);

        userName = new JTextField(feature.getSharedUserName(), width);
        addLabeledRow(userNameLabel, userName);

        addVerticalGlue();
    }

    @Override
    public void saveSettings() {
        // Each setter saves the preferences right away, so one save here writes to the store three
        // times.
        feature.setJrePath(jrePath.getText());
        feature.setApplicationPath(appPath.getText());
        feature.setSharedUserName(userName.getText());
    }

}
