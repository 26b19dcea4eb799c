/*
 * Preference pane for choosing between automatic and manual Birads launch. It reads the current
 * flag from the node it was given and uses it to set up two radio buttons. On save, it writes the
 * automatic button's state back through the feature state.
 */
package MelvaVo;

import Viewer.Preferences.AbstractPreferencePane;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class BiradsPreferencePane extends AbstractPreferencePane
{
    private static final String STARTUP_METHOD_TITLE = "Application Startup Method";
    private static final String LAUNCH_AUTOMATICALLY_LABEL = "Launch Automatically";
    private static final String LAUNCH_MANUALLY_LABEL = "Launch Manually";

    private final BiradsFeatureState feature;
    private final PreferenceNodeInterface preferenceNode3;

    private JRadioButton automaticButton;
    private JRadioButton manualButton;

    public BiradsPreferencePane(PreferenceNodeInterface p_preferenceNode3, BiradsFeatureState p_feature)
    {
        // The same node is kept below, so reads and writes go to the node this pane was opened
        // for, not always the user node.
        super("Birads", p_preferenceNode3);

        preferenceNode3 = p_preferenceNode3;
        feature = p_feature;
    }

    @Override
    protected void initComponents()
    {
        // The stored flag decides which of the two buttons starts selected.
        boolean isAutomatic = feature.isAutomaticOpen(preferenceNode3);
        automaticButton = new JRadioButton(LAUNCH_AUTOMATICALLY_LABEL, isAutomatic);
        manualButton = new JRadioButton(LAUNCH_MANUALLY_LABEL, !isAutomatic);

        // Grouping makes the buttons mutually exclusive, so exactly one is selected and saving
        // needs only the automatic button's state.
        ButtonGroup group = new ButtonGroup();
        group.add(automaticButton);
        group.add(manualButton);

        addSectionHeader(STARTUP_METHOD_TITLE);
        addFullWidthRow(automaticButton);
        addFullWidthRow(manualButton);
        addVerticalGlue();
    }

    @Override
    protected void saveSettings()
    {
        // Choosing manual leaves automaticButton unselected, so false is stored.
        feature.setAutomaticOpen(preferenceNode3, automaticButton.isSelected());
    }
}
