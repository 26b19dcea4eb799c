/*
 * Lets the user edit one output file path per configuration, with a combo box of the configuration
 * names from the feature state and a single text field showing the path of the selected name. The
 * constructor copies every configuration's current path into a map that holds unsaved edits. The
 * nested item listener keeps that map and the text field in step: it stores the field's text under
 * a name when that name is deselected, and loads the stored path into the field when a name is
 * selected. save then writes every map entry back to the feature state, so edits made before
 * switching names are kept.
 */
package com.syrobex.rwl.thirdpartyviewer.genericfiledropper;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GenericFileDropPreferencePane implements PreferencePane {

	/**
	 * Working copy of paths keyed by configuration name. It is package-private so the item
	 * listener can read and write it, and it is only pushed to the feature state by save.
	 */
	final Map<String, String> mConfigurationPaths;

    private final GenericFileDropFeatureState mFeatureState;
    private final String mFeatureName;

    private final JComboBox mConfigurationNameCombo;
    final JTextField mPathTextField;

	public GenericFileDropPreferencePane(GenericFileDropFeatureState featureState, String name) {
		mFeatureState = featureState;
        mFeatureName = name;

        mConfigurationPaths = new HashMap<>();
        // A combo built from a non-empty array starts with its first name selected, so the field
        // shows that configuration's path. With no names, the selected item is null.
        mConfigurationNameCombo = new JComboBox<>(mFeatureState.getAllFeatureConfigNames().toArray(new String[0]));
        mConfigurationNameCombo.addItemListener(new PreferencePaneItemListener(this));

		mPathTextField = new JTextField();
        mPathTextField.setText(mFeatureState.getOutputFilePathForConfig((String) mConfigurationNameCombo.getSelectedItem()));

		for (String configName : mFeatureState.getAllFeatureConfigNames()) {
			mConfigurationPaths.put(configName, mFeatureState.getOutputFilePathForConfig(configName));
		}
	}

    @Override
    public String getName() {
        return mFeatureName;
    }

	@Override
	public Component getComponent() {
		// The same builder is reused for every cell, so each add sets location, fill and anchor
		// again. The labels go at (0,0) and (1,0), the combo and field at (0,1) and (1,1), and
		// only the path field fills both directions.
		JPanel ret = new JPanel(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder()
			.setInsets(5, 5, 5, 5);

        JLabel configurationNameLabel = new JLabel(GenericFileDropLocalization.getString("GenericFileDropPreferencePane.ConfigurationName.Label"));
        JLabel eventOutputPathLabel = new JLabel(GenericFileDropLocalization.getString("GenericFileDropPreferencePane.EventOutputPath.Label"));

        ret.add(configurationNameLabel, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		ret.add(eventOutputPathLabel, builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

        ret.add(mConfigurationNameCombo, builder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		ret.add(mPathTextField, builder.setLocation(1, 1).setFill(GridBagConstraints.BOTH, 1, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

		return ret;
	}

	@Override
	public void init() {

	}

	@Override
	public void save() {
		// The listener stores text only when a name is deselected, so without this line an edit to
		// the configuration still shown would never reach the map.
		mConfigurationPaths.put((String) mConfigurationNameCombo.getSelectedItem(), mPathTextField.getText());
        for (String configurationName : mConfigurationPaths.keySet()) {
            mFeatureState.saveConfigPath(configurationName, mConfigurationPaths.get(configurationName));
        }
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	@Override
	public boolean needsScrollPane() {
		return true;
	}

	static class PreferencePaneItemListener implements ItemListener {

        final GenericFileDropPreferencePane mPane;

        PreferencePaneItemListener(GenericFileDropPreferencePane parentPane) {
            mPane = parentPane;
        }


        @Override
        public void itemStateChanged(ItemEvent event) {
            String configName = (String) event.getItem();
            // Swing fires DESELECTED for the old item before SELECTED for the new one. Switching
            // from A to B therefore stores the field's text under A first, and only then
            // overwrites the field with B's stored path.
            if (event.getStateChange() == ItemEvent.DESELECTED) {
                mPane.mConfigurationPaths.put(configName, mPane.mPathTextField.getText());
            } else if (event.getStateChange() == ItemEvent.SELECTED) {
                mPane.mPathTextField.setText(mPane.mConfigurationPaths.get(configName));
            }
        }
    }

}
