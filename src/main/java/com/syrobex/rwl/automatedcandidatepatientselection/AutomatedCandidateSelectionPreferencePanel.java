/*
 * Lays out one checkbox whose label shows the threshold as a percentage, with glue below it, and
 * reports whether the checkbox is selected.
 */
package com.syrobex.rwl.automatedcandidatepatientselection;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AutomatedCandidateSelectionPreferencePanel extends JPanel {

	private static final String CHECKBOX_LABEL = AutomatedCandidatePatientSelectionLocalization.getString("AutomatedCandidateSelectionPreferencePanel.AutomatedCandidatePatientSelection.Checkbox.Label"); //$NON-NLS-1$
	private final JCheckBox mEnabledCheckbox;

	public AutomatedCandidateSelectionPreferencePanel(double threshold, boolean enabledState) {
		super(new GridBagLayout());
		GridBagBuilder layoutBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(10, 0, 10, 0);

		int row = 0;

		// The label is a format pattern fed the threshold times 100, so a threshold of 0.75 is
		// passed as 75.0.
		String label = String.format(CHECKBOX_LABEL, 100.0 * threshold);
		mEnabledCheckbox = new JCheckBox(label, enabledState);
		add(mEnabledCheckbox, layoutBuilder.setLocation(0, row++).getConstraints());

		// Vertical glue with weight 1,1 in the next row soaks up spare space, keeping the checkbox
		// at the top-left.
		add(Box.createVerticalGlue(), layoutBuilder.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
	}

	/**
	 * Overrides JComponent.isEnabled, so it reports the checkbox selection, not whether the panel
	 * itself is enabled.
	 */
	public boolean isEnabled() {
		return mEnabledCheckbox.isSelected();
	}

}
