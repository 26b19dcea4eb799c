/*
 * Preference section with two radio buttons. One keeps the current views unchanged and one
 * discards the changes. The choice lives in each action's SELECTED_KEY value. getComponent loads
 * it from the preference node, and save writes it back.
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class PriorNavigationPane implements PreferenceSectionPane {

    /**
     * Both actions are created once per pane. Each call to getComponent builds new buttons around
     * these same actions.
     */
    private final Action keepChangesAction = new KeepChangesAction(this,
        PriorNavigationPaneProvider.localize("PriorNavigationPreferencePaneProvider.KeepChanges.label"));
    private final Action discardChangesAction = new DiscardChangesAction(this,
        PriorNavigationPaneProvider.localize("PriorNavigationPreferencePaneProvider.DiscardChanges.label"));

    private final PreferenceNodeInterface preferenceNode;

    public PriorNavigationPane(PreferenceNodeInterface preferenceNode) {
        this.preferenceNode = preferenceNode;
    }

    @Override
    public void save() {
        // Saves true only if the keep action is selected. Any other state, including nothing
        // selected, saves false.
        PriorNavigationPreferences.setKeepCurrentViewsUnchanged(
            PriorNavigationPaneProvider.isSelectedAction(keepChangesAction), preferenceNode);
    }

    @Override
    public String getName() {
        return PriorNavigationPaneProvider.localize("PriorNavigationPreferencePaneProvider.PriorNavigationSection.label");
    }

    @Override
    public Component getComponent() {
        // Buttons made from an Action follow its SELECTED_KEY value, so selection flows both ways
        // between button and action.
        JRadioButton keepChangesButton = new JRadioButton(keepChangesAction);
        JRadioButton discardChangesButton = new JRadioButton(discardChangesAction);

        ButtonGroup group = new ButtonGroup();
        group.add(keepChangesButton);
        group.add(discardChangesButton);

        // Runs after grouping, so exactly one button is selected: keep if the preference is true,
        // otherwise discard.
        updateSelection();

        JPanel panel = new JPanel(new GridLayout(2, 1));
        // Discard appears on top, keep below, in a two-row single-column grid.
        panel.add(discardChangesButton);
        panel.add(keepChangesButton);

        return panel;
    }

    private void updateSelection() {
        // Both flags are cleared first, so a leftover TRUE cannot leave two actions selected.
        keepChangesAction.putValue(Action.SELECTED_KEY, Boolean.FALSE);
        discardChangesAction.putValue(Action.SELECTED_KEY, Boolean.FALSE);

        if (PriorNavigationPreferences.isKeepCurrentViewsUnchanged(preferenceNode)) {
            keepChangesAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);

        } else {
            discardChangesAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);
        }
    }

}
