/*
 * Lays out a list of PreferenceField rows in a GridBagLayout panel and enables or disables them
 * together. construct places one field per row, choosing placement by component type, and wires
 * text-field validators to a single message label. It then appends that label and vertical glue.
 * setEnabled forwards to every field and also recolours the labels that construct created.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.LabeledSeparator;

import com.google.common.collect.ImmutableList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

class MultiMethodPreferenceEditorUiHelper {
	private final ImmutableList<PreferenceField> mPreferenceFields;
	private final JPanel mPrefPanel;
	/**
	 * Holds only the labels construct creates for labelled fields, which the fields themselves do
	 * not own.
	 */
	private final List<JComponent> mComponentsToEnable = new ArrayList<>();

	public MultiMethodPreferenceEditorUiHelper(ImmutableList<PreferenceField> preferenceFields, JPanel prefPanel) {
		mPreferenceFields = preferenceFields;
		mPrefPanel = prefPanel;
	}

	static MultiMethodPreferenceEditorUiHelper construct(ImmutableList<PreferenceField> preferenceFields) {
		JPanel panel = new JPanel(new GridBagLayout());
		MultiMethodPreferenceEditorUiHelper uiHelper =
				new MultiMethodPreferenceEditorUiHelper(preferenceFields, panel);

		GridBagBuilder gbConstraints = new GridBagBuilder().setInsets(3, 5, 3, 5).setAnchor(GridBagConstraints.NORTHWEST);
		// Starts empty; this one label is passed to every validator added in the loop.
		JLabel messageLabel = new JLabel("");
		int y = 0;
		for (PreferenceField field : preferenceFields) {
			// Default x-location for controls. Shifted to 1 if there is a control label.
			int x = 0;

			// Checkboxes, buttons and separators sit in column 0 and ignore the field's label;
			// checkboxes and separators stretch horizontally, and separators span the rest of the
			// row.
			if (field.getComponent() instanceof JCheckBox) {
				panel.add(field.getComponent(), gbConstraints.setLocation(x, y).setFill(GridBagConstraints.HORIZONTAL,
						1.0, 0.0).getConstraints());
			} else if (field.getComponent() instanceof JButton) {
				panel.add(field.getComponent(), gbConstraints.setLocation(x, y).getConstraints());
			} else if (field.getComponent() instanceof LabeledSeparator) {
				panel.add(field.getComponent(),
						gbConstraints.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(GridBagConstraints.REMAINDER, 1)
								.setLocation(x, y).getConstraints());
			} else {
				// For example, a label "Button" becomes "Button :" in column 0, and the control
				// then moves to column 1.
				if (field.getLabel() != null) {
					JLabel label = new JLabel(field.getLabel() + " :");
					uiHelper.addComponentToEnable(label);
					panel.add(label, gbConstraints.setLocation(x, y).getConstraints());
					x++;
				}
				panel.add(field.getComponent(),
						gbConstraints.setLocation(x, y).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
			}

			// Add validator if there is one.
			if (field.getValidator() != null && field.getComponent() instanceof JTextComponent) {
				// A validator on a component that is not a text component is ignored.
				ValidatorUtils.addValidator((JTextComponent) field.getComponent(), field.getValidator(),
						messageLabel);
			}
			y++;
		}

		// After the loop, y equals the number of fields. For example, with six fields the message
		// label goes in row 6, spanning two columns, and the glue in row 7.
		panel.add(messageLabel, gbConstraints.setLocation(0, y++).setSize(2, 1).getConstraints());
		// The glue takes all extra height (weight 1.0), keeping the rows at the top of the panel.
		panel.add(Box.createVerticalGlue(),
				gbConstraints.setLocation(0, y++).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
		return uiHelper;
	}

	JPanel getPanel() {
		return mPrefPanel;
	}

	void setEnabled(boolean enabled) {
		for (PreferenceField field : mPreferenceFields) {
			field.setEnabled(enabled);
		}

		for (JComponent component : mComponentsToEnable) {
			// These labels are recoloured with the theme's control text colour instead of being
			// disabled.
			component.setForeground(ThemeUtils.getControlTextColor(enabled));
		}
	}

	private void addComponentToEnable(JLabel label) {
		mComponentsToEnable.add(label);
	}
}
