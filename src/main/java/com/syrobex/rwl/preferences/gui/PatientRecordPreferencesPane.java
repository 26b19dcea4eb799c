/*
 * A preference pane for the patient record section that hosts the prior relevancy editor and
 * forwards saving to it. The editor is created once from the preference node, while each
 * getComponent call wraps its component in a new surrounding panel.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;
import com.syrobex.rwl.relevancy.PriorRelevancyPreferencesGui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class PatientRecordPreferencesPane implements PreferencePane {
    private static final String PREFERENCE_NAME =
            WorklistPreferenceLocalization.getString("PatientRecordPreferencesPane.PatientRecord.Label");
    private final PriorRelevancyPreferencesGui mRelevancyPreferences;

    public PatientRecordPreferencesPane(PreferenceNodeInterface preferenceNode) {
        mRelevancyPreferences = new PriorRelevancyPreferencesGui(preferenceNode);
    }

    @Override
    public String getName() {
        return PREFERENCE_NAME;
    }

    @Override
    public Component getComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder constraints = new GridBagBuilder().setInsets(5, 5, 5, 5);
        panel.add(mRelevancyPreferences.getComponent(), constraints.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST)
                .getConstraints());
        // This empty panel takes all extra width and height (weights 1.0), so the relevancy editor
        // stays pinned to the top-left instead of being centred in a larger pane.
        panel.add(new JPanel(), constraints.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                .setLocation(0, 1).getConstraints());
        return panel;
    }

    @Override
    public boolean needsScrollPane() {
        return true;
    }

    @Override
    public void save() {
        mRelevancyPreferences.save();
    }

    @Override
    public void init() {
        // DO NOTHING
    }

    /**
     * No checks are made here, and null is returned whatever the editor holds.
     */
    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        return null;
    }
}
