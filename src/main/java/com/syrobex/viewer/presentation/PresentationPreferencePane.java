/*
 * Swing panel of presentation-state preference checkboxes, laid out one per row in a
 * GridBagLayout. The restore-zoom/pan box is always shown. The auto-save box and an indented
 * comparison box appear only in the general template editor context or when the manager grants
 * save privilege. A change listener clears and disables the comparison box whenever auto-save is
 * unselected or disabled. In the user-preferences context, if auto-save is not allowed, both boxes
 * are disabled, and callers read the boxes through the getters.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

public class PresentationPreferencePane extends JPanel {

	private static final String restoreZoomPanLabel = PresentationMessages.getMessage
			("PresentationPreferenceUtils.RestoreZoomPan.Checkbox.Label");

	private static final String autoSaveLabel = PresentationMessages.getMessage
			("PresentationPreferenceUtils.AutoSave.Checkbox.Label");

	private static final String autoSaveComparisonLabel = PresentationMessages.getMessage
			("PresentationPreferenceUtils.AutoSaveComparison.Checkbox.Label");

	private JCheckBox restoreZoomPanCheckBox;
	private JCheckBox autoSaveCheckBox;
	private JCheckBox autoSaveComparisonCheckBox;
	/**
	 * This is the next free grid row. addRow and addFiller each take one row and advance it, so
	 * components stack in call order.
	 */
	private int nextRow = 0;
	private GridBagLayout layout;

	public PresentationPreferencePane(UserPreferencePaneProvider.Context context, PresentationStateManager presentationManager) {
		setLayout((layout = new GridBagLayout()));
		setBorder(new EmptyBorder(8, 8, 8, 8));

		restoreZoomPanCheckBox = new JCheckBox(restoreZoomPanLabel);
		addRow(restoreZoomPanCheckBox);

		autoSaveCheckBox = new JCheckBox(autoSaveLabel);
		autoSaveComparisonCheckBox = new JCheckBox(autoSaveComparisonLabel);

		// The lambda reads the autoSaveComparisonCheckBox field each time it fires. It therefore
		// acts on whichever checkbox the field holds at that moment, including the one
		// addAutoSaveComparisonRow puts there.
		autoSaveCheckBox.addChangeListener((ChangeEvent event) -> {
			if(!autoSaveCheckBox.isSelected()) {
				autoSaveComparisonCheckBox.setSelected(false);
			}
			autoSaveComparisonCheckBox.setEnabled(autoSaveCheckBox.isEnabled() && autoSaveCheckBox.isSelected());
		});

		// Outside the template editor, the auto-save rows are added only for users with save
		// privilege; otherwise the boxes exist but are never shown.
		if(context.equals(UserPreferencePaneProvider.Context.GENERAL_TEMPLATE_EDITOR) || presentationManager.hasSavePrivilege()) {
			addRow(autoSaveCheckBox);
			addAutoSaveComparisonRow();
		}

		if(context.equals(UserPreferencePaneProvider.Context.USER_PREFERENCES) && !presentationManager.isAutoSaveAllowed()) {
			autoSaveCheckBox.setEnabled(false);
			autoSaveComparisonCheckBox.setEnabled(false);
			DebugManager.getDefault().printTrace("User is not allowed to automatically save presentation states, disabling the auto save preference.");
		}

		// The filler must be added last so it takes the remaining rows and the spare vertical
		// space below the checkboxes.
		addFiller();
	}

	private void addAutoSaveComparisonRow() {
		// This replaces the checkbox created in the constructor and wraps it in a panel with a
		// 20-pixel left inset, so it sits indented under auto-save.
		autoSaveComparisonCheckBox = new JCheckBox(autoSaveComparisonLabel);
		JPanel autoSaveComparisonPanel = new JPanel();
		autoSaveComparisonPanel.setBorder(new EmptyBorder(5, 20, 5, 0));
		autoSaveComparisonPanel.setLayout(new BoxLayout(autoSaveComparisonPanel, BoxLayout.PAGE_AXIS));
		autoSaveComparisonPanel.add(autoSaveComparisonCheckBox);
		addRow(autoSaveComparisonPanel);
	}

	private void addRow(Component comp) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = nextRow++;
		constraints.gridheight = 1;
		// With REMAINDER width, fill NONE and a WEST anchor, each component keeps its preferred
		// size and sits left-aligned on its own full-width row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(1, 0, 1, 0);
		add(comp, constraints);
	}

	public void addFiller() {
		Component spring = Box.createVerticalGlue();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = nextRow++;
		// The glue spans all remaining rows and, with weighty 1, absorbs all extra height, keeping
		// the added rows packed at the top.
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		layout.setConstraints(spring, constraints);
		add(spring);
	}

	public JCheckBox getRestoreZoomPanCheckBox() {
		return restoreZoomPanCheckBox;
	}

	public JCheckBox getAutoSaveCheckBox() {
		return autoSaveCheckBox;
	}

	public JCheckBox getAutoSaveComparisonCheckBox() {
		return autoSaveComparisonCheckBox;
	}

}
