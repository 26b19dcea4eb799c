/*
 * Shows one radio button per ResultInstruction in a single column, grouped so that at most one
 * button is selected. Each button keeps its instruction id in its Action under a private key. The
 * constructor builds the buttons, lays them out and then selects the default id.
 * setSelectedInstruction falls back to the default on blank input, and getSelectedInstructionId
 * reads the id back from whichever button is selected.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.ResultInstruction;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Displays the result instructions as radio buttons, preselecting the default one.
 * 
 */
public class InstructionsDefaultChooserPanel extends JPanel {

	private final String mDefaultInstructionId;

	private final ImmutableList<JRadioButton> mInstructions;

	private static final String INSTRUCTION_ID = "INSTRUCTION_ID";

	public InstructionsDefaultChooserPanel(final ImmutableList<ResultInstruction> instructions, final String defaultInstructionId) {
		this.mDefaultInstructionId = defaultInstructionId;
		// The buttons follow the order of the list, and that order fixes their rows.
		this.mInstructions = instructions.stream().map(this::convertResultInstructionToRadioButton).collect(CollectorsUtils.toImmutableList());
		init();
		// reset needs the buttons to exist, and an empty instruction list makes the constructor
		// throw IllegalStateException through the check in setSelectedInstruction.
		reset();
	}

	/**
	 * Reset this panel to contain default values.
	 */
	public void reset() {
		setSelectedInstruction(null);
	}

	public void setSelectedInstruction(final String instructionId) {
		Preconditions.checkState(!mInstructions.isEmpty());
		String toSelect;
		if (StringCheck.isStringBlank(instructionId)) {
			toSelect = mDefaultInstructionId;
		} else {
			toSelect = instructionId;
		}
		// The first button whose id matches is selected; if none matches, the current selection is
		// left as it is, so an unknown default leaves nothing selected after construction.
		for (final JRadioButton button : mInstructions) {
			if (StringCheck.stringsEqual(toSelect, getResultInstructionId(button))) {
				button.setSelected(true);
				return;
			}
		}
	}

	public String getSelectedInstructionId() {
		for (final JRadioButton button : mInstructions) {
			if (button.isSelected()) {
				return getResultInstructionId(button);
			}
		}
		// null means no button is selected, for example when the default id matched no
		// instruction.
		return null;
	}

	private JRadioButton convertResultInstructionToRadioButton(final ResultInstruction instruction) {
		Preconditions.checkNotNull(instruction);
		// The action does nothing; it serves only as the holder of the button's text and its
		// instruction id.
		final AbstractAction action = new AbstractAction() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Nothing to do
			}
		};
		action.putValue(Action.NAME, instruction.getLabel());
		// The id is stored as a String so that getResultInstructionId can cast it back and compare
		// it with stringsEqual.
		action.putValue(INSTRUCTION_ID, instruction.getId().toString());
		final JRadioButton toReturn = new JRadioButton(action);
		toReturn.setOpaque(false);
		return toReturn;
	}

	private String getResultInstructionId(final JRadioButton radioButton) {
		return (String) radioButton.getAction().getValue(INSTRUCTION_ID);
	}

	private void init() {
		setupRadioButtons(mInstructions);
		this.setLayout(new GridBagLayout());
		setOpaque(false);
		final GridBagBuilder gridBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 1.0, 0)
				.setInsets(0, 0, 0, 0);
		// All buttons share column 1, and rows run from 0 to n-1.
		final int column = 1;
		int row = 0;
		for (final JRadioButton instruction : mInstructions) {
			add(instruction, gridBuilder.setLocation(column, row++).getConstraints());
		}
	}

	private static void setupRadioButtons(final ImmutableList<JRadioButton> instructions) {
		// The group enforces single selection; since the added buttons' models reference it, it
		// does not need to be kept in a field.
		final ButtonGroup group = new ButtonGroup();
		for (final JRadioButton button : instructions) {
			group.add(button);
		}
	}
}
