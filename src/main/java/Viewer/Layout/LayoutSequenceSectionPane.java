/*
 * Shows one check box for the FillUnmatchedViews preference: the constructor seeds it from the
 * stored value, getComponent exposes the box itself as the whole pane, and save writes its current
 * state back through LayoutSequenceFeature.
 */
package Viewer.Layout;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.Context;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.awt.Component;

import javax.swing.JCheckBox;

class LayoutSequenceSectionPane implements PreferenceSectionPane {
    private static final String SECTION_LABEL = LayoutProtocolLocalization.getString("LayoutSequenceFeature.SequenceProtocol.Section.Label");

    private final JCheckBox fillUnmatchedCheckBox;
    private final PreferenceNodeInterface preferenceNode;
    private final Context context;

    public LayoutSequenceSectionPane(PreferenceNodeInterface preferenceNode, Context context) {
        this.preferenceNode = preferenceNode;
        this.context = context;
        String checkBoxLabel = LayoutProtocolLocalization.getString("LayoutSequenceFeature.FillUnmatchedViewports.CheckBox.Label");
        fillUnmatchedCheckBox = new JCheckBox(checkBoxLabel);
        // The stored value is read only here, so later changes made to the preference elsewhere
        // are not reflected in the box.
        fillUnmatchedCheckBox.setSelected(LayoutSequenceFeature.getFillUnmatchedViews(preferenceNode));
    }

    @Override
    public void save() {
        // Nothing is stored until save runs, so toggles made without a save are lost.
        boolean actualValue = fillUnmatchedCheckBox.isSelected();
        DebugUtilities.printTrace("Save preference[FillUnmatchedViews] context[" + context
                + "] actualValue[" + actualValue + "]");
        LayoutSequenceFeature.setFillUnmatchedViews(preferenceNode, actualValue);
    }

    @Override
    public String getName() {
        return SECTION_LABEL;
    }

    @Override
    public Component getComponent() {
        return fillUnmatchedCheckBox;
    }
}
