/*
 * Shows a single checkbox, labelled with the thumbnail controller's strip label, whose state
 * mirrors the duplicate-thumbnails preference. initComponents reads the preference into the box,
 * and saveSettings writes the box state back to the same node.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.thumbnails.ThumbnailViewingFrameController;

import javax.swing.JCheckBox;

/**
 * PreferencesPane that displays the Layout Thumbnails preferences.
 */
public class LayoutThumbnailsPreferencePane extends AbstractPreferencePane {

    private JCheckBox monitorsCheckBox;

    /**
     * Create the Layout Thumbnails page.
     * @param pNode PreferenceNode to read and store settings in.
     */
    public LayoutThumbnailsPreferencePane(PreferenceNodeInterface pNode) {
        super(PreferencesLocalization.getMessage("LayoutThumbnailsPreferencePane.PreferencesPane.Title"), pNode);
    }

    /* 
     * @see Viewer.Preferences.AbstractPreferencePane#initComponents()
     */
    @Override
    protected void initComponents() {
        addMonitorsCheckBox();
    }

    @Override
    protected void saveSettings() {
        // Depends on monitorsCheckBox, which initComponents creates, so that must run first.
        ViewerPreferences.setDuplicateThumbnails(getPreferenceNode(), monitorsCheckBox.isSelected());
    }

    private void addMonitorsCheckBox() {
        // The label comes from the thumbnail controller, so the text matches what that controller
        // shows elsewhere.
        monitorsCheckBox = new JCheckBox(ThumbnailViewingFrameController.differentStripLabel);
        boolean isDuplicateThumbnailsSelected = ViewerPreferences.getDuplicateThumbnails(getPreferenceNode());
        monitorsCheckBox.setSelected(isDuplicateThumbnailsSelected);

        addFullWidthRow(monitorsCheckBox);
    }

}
