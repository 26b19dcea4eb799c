/*
 * Preference pane with a single 30-column text field showing the current output path; saving
 * writes the field's text back through EpicSessionState.setOutputFilePath, which stores it in the
 * feature's preference node.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;

import javax.swing.JTextField;

public class EpicPreferencePane extends AbstractPreferencePane {

    private JTextField pathField;
    private final EpicSessionState sessionState;

    public EpicPreferencePane(final EpicSessionState sessionState) {
        super("Ars Metro Epic", sessionState.getSession().getWindowManager().getPreferenceNodeManager());
        this.sessionState = sessionState;
    }

    @Override
    protected void initComponents() {
        pathField = new JTextField(sessionState.getOutputFilePath(), 30);
        addLabeledRow("Output file path:", pathField);
        addVerticalGlue();
    }

    @Override
    protected void saveSettings() {
        sessionState.setOutputFilePath(pathField.getText());
    }
}
