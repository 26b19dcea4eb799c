/*
 * A preference page with one text field for the GE AW program path, filled from GeawConfig when
 * its components are built and written back to GeawConfig when it saves.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;

import javax.swing.JTextField;

/**
 * Edits the path of the GE AW integration program. Saving it updates the GE AW menus and buttons.
 */
public class GeawPreferencePane extends AbstractPreferencePane
{
    private final GeawConfig config;
    private JTextField pathField;

    public GeawPreferencePane(GeawConfig config)
    {
        // The page is stored under the preference node of the window manager of the config's
        // session.
        super("GE AW", config.getSession().getWindowManager().getPreferenceNode());
        this.config = config;
    }

    @Override
    protected void initComponents()
    {
        pathField = new JTextField(config.getApplicationPath(), 30);
        addLabeledRow("GE AW Application Path:", pathField);
        addVerticalGlue();
    }

    @Override
    protected void saveSettings()
    {
        // The text is handed to the config exactly as typed, without trimming or checking.
        config.setApplicationPath(pathField.getText());
    }
}
