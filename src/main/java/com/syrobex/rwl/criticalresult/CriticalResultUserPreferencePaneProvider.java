/*
 * Offers a single Critical Results section in the user preferences dialog. The constructor reads
 * the stored default action, default assistant instruction and filter-by-level flag from the
 * preferences provider into three controls that live as long as this provider. The section pane
 * lays out those controls when asked and, on save, writes their current selections back through
 * the same provider. For any context other than user preferences, no pane is offered.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.Context;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CriticalResultUserPreferencePaneProvider implements UserPreferencePaneProvider {
	private static final String FILTER_FINDINGS_BY_SELECTED_LEVEL = CriticalResultLocalization
			.getString("CriticalResultUserPreferencePaneProvider.FilterFindingsBySelectedLevel.CheckBox.Label");
	private static final String DEFAULT_SELECTED_ASSISTANT_INSTRUCTION = CriticalResultLocalization
			.getString("CriticalResultUserPreferencePaneProvider.DefaultSelectedAssistantInstruction.Label");
	private static final String DEFAULT_SELECTED_ACTION = CriticalResultLocalization
			.getString("CriticalResultUserPreferencePaneProvider.DefaultSelectedAction.Label");
	/**
	 * Package-visible so other classes in this package can refer to the section by name.
	 */
	static final String SECTION_NAME = CriticalResultLocalization.getString("CriticalResultUserPreferencePaneProvider.CriticalResults.Section.Name");

	/**
	 * These controls are created once, so selections made in the dialog survive until save reads
	 * them.
	 */
	final CriticalResultActionsPanel mActionsPanel;

	final InstructionsDefaultChooserPanel mInstructionsPanel;
	final CriticalResultsPreferencesProvider mPreferencesProvider;
	final JCheckBox mFilterFindings;

	public CriticalResultUserPreferencePaneProvider(CriticalResultsPreferencesProvider criticalResultsPreferencesProvider,
		ImmutableList<ResultAction> actions, ImmutableList<ResultInstruction> instructions) {
		mPreferencesProvider = criticalResultsPreferencesProvider;
		mInstructionsPanel = new InstructionsDefaultChooserPanel(instructions, criticalResultsPreferencesProvider.getDefaultInstructionId());
		// The absent Optional means this actions panel is not linked to an instructions panel;
		// defaults are chosen in a separate panel.
		mActionsPanel = new CriticalResultActionsPanel(actions, criticalResultsPreferencesProvider.getDefaultActionId(), Optional.<CriticalResultsInstructionsPanel>absent());
		mFilterFindings = new JCheckBox(FILTER_FINDINGS_BY_SELECTED_LEVEL);
		mFilterFindings.setSelected(criticalResultsPreferencesProvider.shouldFilterFindingsBySelectedLevel());
	}

	@Override
	public ImmutableList<PreferenceSectionPane> getUserInterfacePreferencePanes(PreferenceNodeInterface userPrefs, Context context) {
		// Any other context gets an empty list, so the section appears only among user
		// preferences.
		if (!context.equals(Context.USER_PREFERENCES)) {
			return ImmutableList.of();
		}
		return ImmutableList.<PreferenceSectionPane>of(createSectionPane());
	}

	private PreferenceSectionPane createSectionPane() {
		return new PreferenceSectionPane() {
			@Override
			public String getName() {
				return SECTION_NAME;
			}

			@Override
			public Component getComponent() {
				// Each call builds a new panel around the same member controls; Swing removes a
				// control from its old parent when it is added to a new one.
				return createPreferencesPanel();
			}

			@Override
			public void save() {
				// All three values are saved, each read from its control at the moment of saving.
				mPreferencesProvider.saveDefaultAction(mActionsPanel.getSelectedActionId());
				mPreferencesProvider.saveDefaultAssistantInstruction(mInstructionsPanel.getSelectedInstructionId());
				mPreferencesProvider.saveFilterFindingsBySelectedLevel(mFilterFindings.isSelected());
			}

		};
	}

	/**
	 * Returns the text of the first selected button in list order. If none is selected, it throws
	 * IllegalStateException, so an empty list also throws.
	 */
	protected String getSelectedButton(ImmutableList<JRadioButton> buttonList) {
		for (JRadioButton button : buttonList) {
			if (button.isSelected()) {
				return button.getText();
			}
		}
		throw new IllegalStateException("No default critical option selected");
	}

	protected JPanel createPreferencesPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// Row counter: each add takes the next grid row in column 1, giving a single vertical
		// stack of seven rows.
		int count = 0;
		GridBagBuilder gb = new GridBagBuilder().setAnchor(GridBagConstraints.WEST)
										 .setFill(GridBagConstraints.NONE, 1, 0).setInsets(0, 0, 0, 0);
		panel.add(mFilterFindings, gb.setLocation(1, count++).getConstraints());
		// The struts leave a 17-pixel gap between the checkbox, the action group and the
		// instruction group.
		panel.add(Box.createVerticalStrut(17), gb.setLocation(1, count++).getConstraints());
		panel.add(new JLabel(DEFAULT_SELECTED_ACTION), gb.setLocation(1, count++).getConstraints());
		panel.add(mActionsPanel, gb.setLocation(1, count++).getConstraints());
		panel.add(Box.createVerticalStrut(17), gb.setLocation(1, count++).getConstraints());
		panel.add(new JLabel(DEFAULT_SELECTED_ASSISTANT_INSTRUCTION), gb.setLocation(1, count++).getConstraints());
		panel.add(mInstructionsPanel, gb.setLocation(1, count++).getConstraints());
		return panel;
	}
}
