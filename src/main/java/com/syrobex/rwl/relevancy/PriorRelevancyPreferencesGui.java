/*
 * Builds the preference section for choosing the prior-relevancy mode: a label and a combo box
 * listing every PriorRelevancyOption, backed by an option provider built from the given preference
 * node. getComponent shows the stored option as selected, and save writes the current selection
 * back through the provider.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PriorRelevancyPreferencesGui {

    private final PriorRelevancyController.PriorRelevencyOptionProvider mPriorRelevencyOptionProvider;

    private final JComboBox mRelevancyOptionsComboBox;

    public PriorRelevancyPreferencesGui(PreferenceNodeInterface preferenceNode) {
        this.mPriorRelevencyOptionProvider = new PriorRelevancyController.PriorRelevencyOptionProvider(
                WorklistPreferenceUtils.getPriorRelevencyOptionPreferences(preferenceNode));

        mRelevancyOptionsComboBox = new JComboBox(PriorRelevancyOption.values());
    }

    public Component getComponent() {
        JPanel generalPanel = new JPanel();
        generalPanel.setOpaque(false);
        generalPanel.add(new JLabel(
                RelevancyLocalization.getString("PriorRelevancyPreferencesGui.AutoRelevancy.GenreralTemplate.Preferences.Label")));
        generalPanel.add(mRelevancyOptionsComboBox);
        // The selection is reset from the stored value each time the component is built, so a
        // choice made but not saved is replaced on rebuild.
        mRelevancyOptionsComboBox.setSelectedItem(mPriorRelevencyOptionProvider.getPriorRelevancyOption());
        return generalPanel;
    }

    public void save() {
        mPriorRelevencyOptionProvider.setPriorRelevancyOption(
                (PriorRelevancyOption) mRelevancyOptionsComboBox.getSelectedItem());
    }

}
