/*
 * Shows one radio button per result action in one button group, one per row, and tracks the chosen
 * action id. Each button's Swing Action carries its id; a click stores that id and calls
 * updateButtons. updateButtons shows the assistant instructions panel only while send-to-assistant
 * is selected, and the communicated-to panel only while mark-as-done is selected. The constructor
 * builds the buttons, lays them out, then selects the default; setICommunicatedToPanel rebuilds
 * the layout and keeps the current choice.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import static StringUtilities.StringCheck.isStringBlank;
import static StringUtilities.StringCheck.stringsEqual;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.ResultAction;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CriticalResultActionsPanel extends JPanel {
	/**
	 * Key under which each button's Action holds the string id of its result action; every id
	 * comparison here reads it back through getResultActionId.
	 */
	private static final String ACTION_ID = "ACTION_ID";
	/**
	 * String ids of the known actions, matched against each button's stored id to decide which
	 * rows get a side panel and what the is...Selected queries report.
	 */
	public static final String MARK_AS_DONE_ID = ResultAction.Action.MARK_AS_DONE.get().getId().toString();
	public static final String ASSIGN_TO_ASSITANT_ID = ResultAction.Action.ASSIGN_TO_ASSITANT.get().getId().toString();
	public static final String ASSIGN_TO_MYSELF_ID = ResultAction.Action.ASSIGN_TO_MYSELF.get().getId().toString();

	private final ImmutableList<JRadioButton> mActions;
	private final String mDefaultActionId;
	private final JPanel mICommunicatedToPanel;
	private final JPanel mSendToAssistantOptionPanel;
	private Optional<CriticalResultsInstructionsPanel> mAssistantInstructionPanel;
	/**
	 * Last id chosen by a click or by setSelectedAction; init passes it back to setSelectedAction
	 * so a rebuild keeps the choice.
	 */
	private String mSelectedAction;

	public CriticalResultActionsPanel(ImmutableList<ResultAction> actions,
									  String defaultAction,
									  Optional<CriticalResultsInstructionsPanel> assistantInstructions) {
		mDefaultActionId = defaultAction;
		mActions =
			actions.stream()
				.map(this::convertResultActionToRadioButton)
				.collect(CollectorsUtils.toImmutableList());
		mSendToAssistantOptionPanel = new JPanel();
		mAssistantInstructionPanel = assistantInstructions;
		mICommunicatedToPanel = new JPanel();
		init();
		reset();
	}

	private JRadioButton convertResultActionToRadioButton(ResultAction resultAction) {
		if (resultAction == null) {
			return null;
		}
		Action action =
			new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// Also runs on the programmatic doClick in setSelectedAction, so the stored id
					// and side-panel visibility follow every selection change.
					mSelectedAction = (String) getValue(ACTION_ID);
					updateButtons();
				}
			};
		action.putValue(Action.NAME, resultAction.getLabel());
		action.putValue(ACTION_ID, resultAction.getId().toString());

		JRadioButton radioButton = new JRadioButton(action);
		radioButton.setOpaque(false);
		return radioButton;
	}

	final void updateButtons() {
		for (JRadioButton radio : mActions) {
			// The instructions panel only follows the selection while its option row is visible
			// (see showSendToAssistant); with no instructions panel, this button matches neither
			// branch and nothing changes.
			if (mAssistantInstructionPanel.isPresent() && isSendToAssistant(radio)) {
				if (mSendToAssistantOptionPanel.isVisible()) {
					mAssistantInstructionPanel.get().setVisible(radio.isSelected());
				}
			} else if (isMarkAsDone(radio)) {
				mICommunicatedToPanel.setVisible(radio.isSelected());
			}
		}
	}

	private boolean isMarkAsDone(JRadioButton radio) {
		return stringsEqual(MARK_AS_DONE_ID, getResultActionId(radio));
	}

	private boolean isSendToAssistant(JRadioButton radio) {
		return stringsEqual(ASSIGN_TO_ASSITANT_ID, getResultActionId(radio));
	}

	private String getResultActionId(JRadioButton radio) {
		return ((String) radio.getAction().getValue(ACTION_ID));
	}

	public void reset() {
		setSelectedAction(mDefaultActionId);
	}

	public void setSelectedAction(String actionId) {
		if (mActions.isEmpty()) {
			return;
		}
		// A blank id falls back to the default; an id that no button carries leaves the current
		// selection unchanged.
		if (isStringBlank(actionId)) {
			actionId = mDefaultActionId;
		}
		for (JRadioButton radio : mActions) {
			if (stringsEqual(actionId, getResultActionId(radio))) {
				// doClick fires the button's Action, which already stores the id and updates the
				// side panels before this assignment repeats it.
				radio.doClick();
				mSelectedAction = actionId;
				return;
			}
		}
	}

	/**
	 * Reads the selection from the button states rather than mSelectedAction, and returns null
	 * when no button is selected.
	 */
	public String getSelectedActionId() {
		for (JRadioButton radio : mActions) {
			if (radio.isSelected()) {
				return getResultActionId(radio);
			}
		}
		return null;
	}

	private void init() {
		setupRadioButtons(mActions);
		setLayout(new GridBagLayout());
		setOpaque(false);
		GridBagBuilder gbb =
			new GridBagBuilder()
				.setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.NONE, 1, 0)
				.setInsets(0, 0, 0, 0);
		// Rows start at 1 because of the pre-increment. Column 2 gets a 25-pixel vertical strut on
		// every row, so each row is at least that tall.
		int row = 0;
		for (JRadioButton radio : mActions) {
			JComponent componentToAdd = radio;
			// Send-to-assistant and mark-as-done buttons go into a horizontal box with their side
			// panel, so that panel sits to the right of the button.
			if (isSendToAssistant(radio)) {
				mSendToAssistantOptionPanel.setLayout(new BoxLayout(mSendToAssistantOptionPanel, BoxLayout.X_AXIS));
				mSendToAssistantOptionPanel.setOpaque(false);
				mSendToAssistantOptionPanel.add(radio);
				if (mAssistantInstructionPanel.isPresent()) {
					mSendToAssistantOptionPanel.add(mAssistantInstructionPanel.get());
				}
				componentToAdd = mSendToAssistantOptionPanel;
			} else if (isMarkAsDone(radio)) {
				mICommunicatedToPanel.setLayout(new BoxLayout(mICommunicatedToPanel, BoxLayout.X_AXIS));
				mICommunicatedToPanel.setOpaque(false);
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
				panel.setOpaque(false);
				panel.add(radio);
				panel.add(mICommunicatedToPanel);
				componentToAdd = panel;
			}
			add(
				componentToAdd,
				gbb.setLocation(1, ++row).getConstraints());
			add(
				Box.createVerticalStrut(25),
				gbb.setLocation(2, row).getConstraints());
		}
		// During construction no id has been chosen yet, and reset then selects the default; on a
		// rebuild this restores the previous choice.
		setSelectedAction(mSelectedAction);
	}

	private static void setupRadioButtons(ImmutableList<JRadioButton> radioButtons) {
		// One group for all buttons, so selecting one deselects the others.
		final ButtonGroup radioButtonGroup = new ButtonGroup();
		for (JRadioButton radioButton : radioButtons) {
			radioButtonGroup.add(radioButton);
		}
	}

	public void showSendToAssistant(boolean show) {
		mSendToAssistantOptionPanel.setVisible(show);
	}

	public void setICommunicatedToPanel(JComponent communicatedToPanel) {
		// Swaps in the new content, then clears this panel and re-runs init; Container.add moves
		// the existing buttons into the wrapper panels instead of duplicating them.
		mICommunicatedToPanel.removeAll();
		mICommunicatedToPanel.add(communicatedToPanel);
		this.removeAll();
		init();
	}

	public boolean isSendToAssistantSelected() {
		return stringsEqual(getSelectedActionId(), ASSIGN_TO_ASSITANT_ID);
	}

	public boolean isMarkAsDoneSelected() {
		return stringsEqual(getSelectedActionId(), MARK_AS_DONE_ID);
	}

	public boolean isAssignToMyselfSelected() {
		return stringsEqual(getSelectedActionId(), ASSIGN_TO_MYSELF_ID);
	}

	public Optional<CriticalResultsInstructionsPanel> getInstructionsPanel() {
		return mAssistantInstructionPanel;
	}
}
