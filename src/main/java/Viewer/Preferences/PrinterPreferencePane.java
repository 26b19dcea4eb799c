/*
 * Shows one check box for whether printouts carry the study header and footer, filled from the
 * stored setting when the pane is built and written back on save.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.JCheckBox;

/**
 * Printing preferences: whether printed images carry the study header and footer.
 */
public class PrinterPreferencePane extends AbstractPreferencePane {

    private JCheckBox includeHeaderCheckBox;

    public PrinterPreferencePane(PreferenceNodeInterface node) {
        super(PreferencesLocalization.getMessage("PrinterPreferencePane.PreferencesPane.Title"), node);
    }

    @Override
    protected void initComponents() {
        includeHeaderCheckBox = new JCheckBox(
                PreferencesLocalization.getMessage("PrinterPreferencePane.IncludeHeader.Checkbox.Label"));
        // The box starts from the stored value, so opening and saving without touching it leaves
        // the setting unchanged.
        includeHeaderCheckBox.setSelected(ViewerPreferences.getIncludeHeader(getPreferenceNode()));
        addFullWidthRow(includeHeaderCheckBox);
        addVerticalGlue();
    }

    @Override
    protected void saveSettings() {
        ViewerPreferences.setIncludeHeader(getPreferenceNode(), includeHeaderCheckBox.isSelected());
    }
}
