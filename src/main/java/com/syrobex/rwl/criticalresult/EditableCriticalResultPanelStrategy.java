/*
 * Implements the editable form of the critical-result panel strategy: it copies form values into a
 * ResultCommunication, lays out the edit form and the side panels, checks input, and wraps the
 * submit or update service call in a Callable. Filling and validation treat the default finding
 * placeholder as no finding. Capability checks are membership tests against the fixed ABILITIES
 * list. The Callable is built now but reaches the service only when its caller runs call().
 */
package com.syrobex.rwl.criticalresult;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class EditableCriticalResultPanelStrategy implements CriticalResultPanelStrategy {

	@Override
	public void fillResultCommunicationFromGui(ResultCommunication rc, int rr_id, String selectedFinding,
			ResultPriorityLevel selectedPriority, String comment, String shortReason) {
		// The chosen priority goes into the level, while the priority field is always set to "1"
		// whatever was selected.
		rc.setLevel(selectedPriority);
		rc.setPriority("1");
		// selectedFinding must be non-null because equals is called on it; the placeholder item is
		// stored as an empty string rather than as its label.
		if (selectedFinding.equals(CriticalResultPanel.DEFAULT_FINDING_ITEM)) {
			selectedFinding = StringUtils.EMPTY;
		}
		rc.setFinding(selectedFinding);
		rc.setComment(comment);
		// The short reason is what ends up as the communicated-to value.
		rc.setCommunicatedTo(shortReason);
	}

	// Rows: finding, priority panel, comment label, comment text area, OK/Cancel buttons.
	@Override
	public void insertCriticalResultEditForm(JPanel panelAdd, boolean includeCommunicatedTo, JComboBox combo,
			CriticalResultFindingPolicy findingPolicy, JComboBox comboCommunicatedTo, JComboBox findingCombo,
			JScrollPane comment, JComponent comboPriorityPanel, AbstractButton buttonOK, Action actionCancel, ResultCommunication rc) {
		// Clearing first means each call rebuilds the form instead of appending a second copy to
		// the panel.
		panelAdd.removeAll();
		int i = 0;
		GridBagBuilder gbBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0, 0);
		panelAdd.add(new JLabel(CriticalResultPanel.FINDING_LABEL), gbBuilder.setLocation(0, i).setSize(2, 1).setInsets(0, 0, 0, 5).getConstraints());
		// With a HIDDEN policy the combo is left out, so columns 2 to 3 of row 0 stay empty while
		// findingCombo still sits at column 4.
		if (!CriticalResultFindingPolicy.HIDDEN.equals(findingPolicy)) {
			panelAdd.add(combo, gbBuilder.setLocation(2, i).setSize(2, 1).setInsets(0, 0, 0, 5).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
					.getConstraints());
		}
		// i advances after each row: finding 0, priority 1, comment label 2, comment 3, buttons 4.
		panelAdd.add(findingCombo, gbBuilder.setLocation(4, i++).setSize(2, 1).setInsets(0, 0, 0, 2).getConstraints());

		panelAdd.add(comboPriorityPanel, gbBuilder.setLocation(0, i++).setSize(10, 1).setFill(GridBagConstraints.NONE, 1, 0)
				.setInsets(2, 0, 0, 2).getConstraints());

		panelAdd.add(new JLabel(CriticalResultPanel.DEFAULT_COMMENT_LABEL), gbBuilder.setLocation(0, i++).setSize(10, 1).setInsets(5, 0, 3, 2)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
		// BOTH fill with weights 1 and 1 lets the comment area take any extra space when the panel
		// grows.
		panelAdd.add(comment, gbBuilder.setLocation(0, i++).setSize(10, 1).setInsets(0, 0, 2, 2).setFill(GridBagConstraints.BOTH, 1, 1)
				.getConstraints());
		// i is not incremented here because the button row is the last one; the EAST anchor pushes
		// the buttons to the right edge.
		panelAdd.add(ResultCommunicationComponentBuilder.buildOkCancelButtonPanel(buttonOK, actionCancel), gbBuilder.setLocation(0, i).setSize(10, 1)
				.setInsets(7, 0, 3, 2).setFill(GridBagConstraints.NONE, 1, 0).setAnchor(GridBagConstraints.EAST).getConstraints());
		// Revalidating after swapping children makes Swing recompute the layout so the new rows
		// appear.
		panelAdd.revalidate();
	}

	@Override
	public Callable<ResultCommunication> sendToAssistant(final ResultCommunication resultCommunication, final String result, final String accNum,
			String toEmail, final String priority, final String instructionId, final boolean isEdit, final CriticalResultServices1 criticalResultService) {

		// The parameters are captured as finals, so the values passed now are the ones used
		// whenever call() runs.
		return new Callable<ResultCommunication>() {

			@Override
			public ResultCommunication call() throws Exception {
				DebugUtilities.printTrace("Sending critical results <" + result + "> to assistant for accession num: " + accNum + ", priority: "
						+ priority + ", instruction: " + instructionId);
				ResultCommunication rcReturn;
				// The edit path requires the service to also be a CriticalResultServices2;
				// otherwise the cast throws ClassCastException inside call().
				if (isEdit) {
					rcReturn = ((CriticalResultServices2) criticalResultService).updateCriticalResult(resultCommunication, false);
				} else {
					rcReturn = criticalResultService.submitCriticalResult(resultCommunication);
				}
				return rcReturn;
			}
		};
	}

	@Override
	public Optional<JComponent> buildCommunicatedToSidePanel(JLabel label, JTextField textField) {
		// Label, a 5-pixel gap and the text field are laid out left to right, and the panel is
		// non-opaque so the parent background shows through; the Optional is always present.
		JPanel communicatedToPanel = new JPanel();
		communicatedToPanel.setLayout(new BoxLayout(communicatedToPanel, BoxLayout.X_AXIS));
		communicatedToPanel.setOpaque(false);
		communicatedToPanel.add(label);
		communicatedToPanel.add(Box.createRigidArea(new Dimension(5, 5)));
		communicatedToPanel.add(textField);
		return Optional.of(communicatedToPanel);
	}

	@Override
	public Optional<JComponent> buildSendToAssistantSidePanel(boolean assistantEnabled, JLabel sendToAssistantLabel,
			JComboBox comboSendToAssistant) {
		// The assistant flag is not consulted; the 5x25 rigid area gives the row a height of at
		// least 25 pixels.
		JPanel sendToAssistantPanel = new JPanel();
		sendToAssistantPanel.setLayout(new BoxLayout(sendToAssistantPanel, BoxLayout.X_AXIS));
		sendToAssistantPanel.setOpaque(false);
		sendToAssistantPanel.add(sendToAssistantLabel);
		sendToAssistantPanel.add(Box.createRigidArea(new Dimension(5, 25)));
		sendToAssistantPanel.add(comboSendToAssistant);
		// The cast makes Optional.of produce an Optional<JComponent> instead of an
		// Optional<JPanel>.
		return Optional.of((JComponent) sendToAssistantPanel);
	}

	@Override
	public boolean isFormInputValid(boolean panelHidden, String priorityComboText, String findingText, JComboBox combo,
			boolean includeCommunicatedTo, JTextField textFieldCommunicatedTo, CriticalResultFindingPolicy findingPolicy) {
		// The result comes from three checks: the finding against the policy, the combo not
		// sitting on the default level item, and a non-blank communicated-to field when that field
		// is included; for example, a REQUIRED policy with an empty finding gives false.
		boolean findingValid = isValidFinding(findingText, findingPolicy);
		boolean priorityValid = !CriticalResultPanel.DEFAULT_LEVEL_ITEM.equals(combo.getSelectedItem());
		boolean communicateToValid = true;
		if (includeCommunicatedTo) {
			communicateToValid = !StringUtils.isBlank(textFieldCommunicatedTo.getText());
		}
		return findingValid && priorityValid && communicateToValid;
	}

	/**
	 * Only REQUIRED constrains the finding: it must be non-blank and not the placeholder, while
	 * any other policy, HIDDEN included, accepts anything.
	 */
	public static boolean isValidFinding(final String selectedFinding, CriticalResultFindingPolicy policy) {
		if (CriticalResultFindingPolicy.REQUIRED.equals(policy)) {
			return !StringUtils.isBlank(selectedFinding) && !CriticalResultPanel.DEFAULT_FINDING_ITEM.equals(selectedFinding);
		}
		return true;
	}

	@Override
	public boolean shouldShowSendToAssistantPanel(boolean assistantEnabled) {
		// Always true, whatever the assistant flag is.
		return true;
	}

	/**
	 * These six abilities are all this strategy supports; isCapableOf is a plain list membership
	 * test.
	 */
	public static final List<CriticalResultsAbility> ABILITIES = CollectionUtilities.finalList(CriticalResultsAbility.CRITICAL_RESULT_FINDINGS,
			CriticalResultsAbility.CRITICAL_RESULT_MARK_TODO, CriticalResultsAbility.CRITICAL_RESULT_PRIORITY_LEVELS,
			CriticalResultsAbility.CRITICAL_RESULT_WORKLIST_TAB, CriticalResultsAbility.EDIT_CRITICAL_RESULT,
			CriticalResultsAbility.CR_STATUS_IN_DICTATED_TAB);

	@Override
	public boolean isCapableOf(CriticalResultsAbility ability) {
		return ABILITIES.contains(ability);
	}

	@Override
	public JPanel createFindingsSummary(ResultCommunication findingComm) {
		// The trailing space separates the label text from the level label placed next to it.
		JLabel findingsLabel = CriticalResultUtilities.createSummaryLabel(CriticalResultPanel.FINDING_LABEL + " ");
		JLabel resultLabel = CriticalResultUtilities.setPriorityLevelUIComponent(new JLabel(), findingComm.getLevel());

		//@formatter:off
        // aggregated components added in gui
        // +-----------+----+--------+----+-----+--------+----+-----+------------------------+
        // |1    |1    |1   |1  |1  |1    |1   |1   |1  |1  |1  | 
        // 0   |2    |4   |6  |8  |0    |2   |4   |6  |8  |0  
        // +-----------+----+--------+----+-----+--------+----+-----+------------------------+
        // 0 |Findings:   |CRITICAL LEVEL   |
        // +-----------+----+--------+----+-----+--------+----+-----+------------------------+
        // 1 | Finding summary text area
        // +-----------+----+--------+----+-----+--------+----+-----+------------------------+
        //@formatter:on
		JPanel findingsPanel = new JPanel(new GridBagLayout());
		findingsPanel.setOpaque(false);
		GridBagBuilder gbBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
		findingsPanel.add(findingsLabel, gbBuilder.setLocation(0, 0).setInsets(0, 0, 0, 2).getConstraints());
		findingsPanel.add(resultLabel, gbBuilder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 0.1, 0).setInsets(0, 0, 2, 2).getConstraints());
		// The summary text area is added only for a non-blank finding, so otherwise the panel
		// holds just row 0.
		if (!StringUtils.isBlank(findingComm.getFinding())) {
			findingsPanel.add(CriticalResultUtilities.createSummaryTextArea(CriticalResultUtilities.formatFinding(findingComm)), gbBuilder.setLocation(0, 1)
					.setFill(GridBagConstraints.HORIZONTAL, 0.1, 0).setSize(2, 1).setInsets(0, 0, 2, 2).getConstraints());
		}
		return findingsPanel;
	}

	/**
	 * This strategy adds nothing to the panel here.
	 */
	@Override
	public void insertLegacyPrioritySummary(final ResultCommunication rc, final JPanel explanationPanel, final GridBagBuilder gbBuilder, final ImmutableList<String> levels,
			final int txtFldCriticalResultsWidth) {
		// Not used by this strategy
	}
}
