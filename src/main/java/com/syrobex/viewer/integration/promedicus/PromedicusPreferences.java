/*
 * Preference pane for the Pro Medicus integration. initComponents fills the fields from the
 * current feature settings. saveSettings writes the edited values back to the feature and then
 * fires a PromedicusSettingsEvent on the session.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Preferences.AbstractPreferencePane;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class PromedicusPreferences extends AbstractPreferencePane {

	private PromedicusIntegration feature;

	private JTextField commandField;
	private JComboBox primaryActionBox;
	private JComboBox secondaryActionBox;
	private JCheckBox autoShowCheckBox;

	protected PromedicusPreferences(PromedicusIntegration feature) {
		super("Pro Medicus", feature.getSession().getWindowManager().getPreferenceNodeManager());
		this.feature = feature;
	}

	@Override
	protected void initComponents() {
		commandField = new JTextField(feature.getApplicationPath(), 30);
		addLabeledRow("Pro Medicus Command:", commandField);

		primaryActionBox = createToolComboBox(feature.getPreferredTool1());
		secondaryActionBox = createToolComboBox(feature.getPreferredTool2());
		autoShowCheckBox = new JCheckBox("Auto-Show Scanned Referral", feature.isAutoViewScannedReferral());

		addLabeledRow("Primary Action", primaryActionBox);
		addLabeledRow("Secondary Action", secondaryActionBox);
		addFullWidthRow(autoShowCheckBox);

		addVerticalGlue();
	}

	/**
	 * Each box gets its own model over a copy of the feature's tool list, preselects the given
	 * tool and shows entries with their icons.
	 */
	private JComboBox createToolComboBox(PromedicusTool defaultTool) {
		PromedicusToolComboModel model1 = new PromedicusToolComboModel(feature.getTools(), defaultTool);
		JComboBox box = new JComboBox(model1);
		box.setRenderer(new PromedicusToolRenderer());
		return box;
	}

	@Override
	protected void saveSettings() {
		feature.setApplicationPath(commandField.getText());
		// The cast holds because the model only offers PromedicusTool items; a null selection is
		// stored as null.
		feature.setPreferredTool1((PromedicusTool) primaryActionBox.getSelectedItem());
		feature.setPreferredTool2((PromedicusTool) secondaryActionBox.getSelectedItem());
		feature.setAutoViewScannedReferral(autoShowCheckBox.isSelected());

		// Fired after all setters, so listeners see the complete new settings.
		feature.getSession().fireEvent(new PromedicusSettingsEvent(this));
	}
}
