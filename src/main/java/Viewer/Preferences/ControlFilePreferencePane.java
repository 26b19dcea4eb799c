/*
 * Shows the preference values derived from the control file as read-only label rows sorted by key,
 * and offers a checkbox to copy them into this pane's preference node on save. At save time the
 * values are read again from the control file rather than taken from the labels. The checkbox is
 * cleared afterwards, so the next save leaves the node alone unless it is ticked again.
 */
package Viewer.Preferences;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoGeneralSiteDefaultConverter;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * The site defaults of the control file: the modality settings it gives, and whether to take them
 * over the values in this node when saving.
 */
public class ControlFilePreferencePane extends AbstractPreferencePane {

    private final ControlFile controlFile;
    private JCheckBox applyCheckBox;

    public ControlFilePreferencePane(PreferenceNodeInterface node, ControlFile controlFile) {
        super(PreferencesLocalization.getMessage("ControlFilePreferencePane.PreferencesPane.Title"), node);
        this.controlFile = controlFile;
    }

    private Map<String, String> getSiteDefaults() {
        // Without a control file there are no defaults, and the checkbox built in initComponents
        // is disabled.
        if (controlFile == null) {
            return java.util.Collections.emptyMap();
        }
        return MelvaVoGeneralSiteDefaultConverter.createTemplate(controlFile, getName(), false).getPreferenceMap();
    }

    @Override
    protected void initComponents() {
        Map<String, String> defaults = getSiteDefaults();
        addSectionHeader(PreferencesLocalization.getMessage("ControlFilePreferencePane.SiteDefaults.Separator.Label"));
        // Copying into a TreeMap lists the rows in key order, whatever order the converter's map
        // has.
        for (Map.Entry<String, String> entry : new java.util.TreeMap<String, String>(defaults).entrySet()) {
            addLabeledRow(entry.getKey(), new JLabel(entry.getValue()));
        }
        applyCheckBox = new JCheckBox(PreferencesLocalization.getMessage("ControlFilePreferencePane.ApplySiteDefaults.Checkbox.Label"));
        // An empty map leaves nothing to apply, so the checkbox cannot be ticked.
        applyCheckBox.setEnabled(!defaults.isEmpty());
        addFullWidthRow(applyCheckBox);
        addVerticalGlue();
    }

    /**
     * Writes the control file's values over those of the node when asked to.
     */
    @Override
    protected void saveSettings() {
        if (!applyCheckBox.isSelected()) {
            return;
        }
        for (Map.Entry<String, String> entry : getSiteDefaults().entrySet()) {
            // KeyPath gives the node path, which is resolved below this pane's node, and the key
            // that is passed to put.
            KeyPath keyPath = new KeyPath(entry.getKey());
            PreferenceNodeInterface node = getPreferenceNode().preferenceNodeInterface(keyPath.getNodePath());
            // The node's present value for the key, or null when it has none, is passed along with
            // the new value.
            node.put(keyPath.getKey(), entry.getValue(), node.get(keyPath.getKey(), null));
        }
        applyCheckBox.setSelected(false);
    }
}
