package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.JCheckBox;

/**
 * PreferencesPane that displays the Key Images preferences.
 * <ul>
 *    <li>Send Key Images Without Prompt</li>
 * </ul>
 *
 */
public class KeyImagesPreferencePane extends AbstractPreferencePane {

    private JCheckBox saveWithoutPromptCheckBox;

    /**
     * Create the Key Images Preferences page.
     * @param pNode PreferenceNode to read and store settings in.
     */
    public KeyImagesPreferencePane(PreferenceNodeInterface pNode) {
        super(PreferencesLocalization.getMessage("KeyImagesPreferencePane.PreferencesPane.Title"), pNode);
    }

    /*
     * @see Viewer.Preferences.AbstractPreferencePane#initComponents()
     */
    @Override
    protected void initComponents() {
        String label = PreferencesLocalization.getMessage("KeyImagesPreferencePane.SaveWithoutPrompt.Checkbox.Label");
        boolean sendWithoutPromptShouldBeChecked = ViewerPreferences.getSendKeyImagesWithoutPrompt(getPreferenceNode());
        // The second constructor argument sets the initial checked state from the stored
        // preference.
        saveWithoutPromptCheckBox = new JCheckBox(label, sendWithoutPromptShouldBeChecked);
        addFullWidthRow(saveWithoutPromptCheckBox);
        addVerticalGlue();
    }

    @Override
    protected void saveSettings() {
        // Writes the checkbox state on every save, whether or not the user changed it.
        ViewerPreferences.setSendKeyImagesWithoutPrompt(getPreferenceNode(), saveWithoutPromptCheckBox.isSelected());
    }

}
