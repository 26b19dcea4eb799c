/*
 * Supplies the simplest form of the critical-result panel strategy. Its edit form has at most a
 * priority choice, a notes panel and OK/cancel buttons, and it stores the priority as a one-based
 * number. It builds no findings summary and claims no extra abilities.
 * ResultCommunicationComponentBuilder calls back into it for the priority row of the summary
 * panel, and it calls that builder for the shared button panel. fillResultCommunicationFromGui
 * writes the priority that insertLegacyPrioritySummary later reads back as an index into the
 * priority descriptions, so the two must keep the same offset.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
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

public class SimpleCriticalResultPanelStrategy implements CriticalResultPanelStrategy {

    /**
     * Empty, so isCapableOf answers false for every ability.
     */
    public static final List<CriticalResultsAbility> ABILITIES = Collections.emptyList();

    /**
     * Clears parentPanel and rebuilds it. When findings are hidden, row 0 holds the priority label
     * in column 1 and its combo box in column 2. The notes panel and then the button panel follow,
     * each spanning ten columns from column 0, with the buttons anchored east.
     */
    @Override
    public void insertCriticalResultEditForm(JPanel parentPanel,
            boolean shouldShowFindings,
            JComboBox findingComboBox,
            CriticalResultFindingPolicy criticalResultFindingPolicy,
            JComboBox priorityComboBox,
            JComboBox otherConditionText,
            JScrollPane instructionAreaScrollPane,
            JComponent additionalNotesPanel,
            AbstractButton callBack,
            Action cancelAction,
            ResultCommunication resultCommunication) {
        parentPanel.removeAll();
        int y = 0;
        GridBagBuilder bagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0, 0);

        if (!shouldShowFindings) {
            parentPanel.add(new JLabel(CriticalResultPanel.PRIORITY),
                    bagBuilder.setLocation(1, y)
                            .setFill(GridBagConstraints.HORIZONTAL, 0, 0)
                            .setInsets(5, 0, 0, 2).getConstraints());
            parentPanel.add(priorityComboBox,
                    bagBuilder.setLocation(2, y++)
                            .setFill(GridBagConstraints.HORIZONTAL, 0, 0)
                            .setInsets(5, 2, 0, 2).getConstraints());

        }
        parentPanel.add(additionalNotesPanel,
                bagBuilder.setLocation(0, y++)
                        .setSize(10, 1)
                        .setFill(GridBagConstraints.NONE, 1, 0)
                        .setInsets(0, 2, 0, 2).getConstraints());

        parentPanel.add(ResultCommunicationComponentBuilder.buildOkCancelButtonPanel(callBack, cancelAction),
                bagBuilder.setLocation(0, y++)
                        .setSize(10, 1)
                        .setInsets(7, 2, 3, 2).setFill(GridBagConstraints.NONE, 1, 0).setAnchor(GridBagConstraints.EAST)
                        .getConstraints());

        parentPanel.revalidate();
    }

    /**
     * Stores the combo selection as a one-based priority string; for example, index 0 becomes "1"
     * and index 2 becomes "3". It also sets level and finding to null on the communication.
     */
    @Override
    public void fillResultCommunicationFromGui(ResultCommunication resultCommunication, int selectedIndex,
            String otherConditionText, ResultPriorityLevel level, String helpUserId, String helpNotesText) {
        resultCommunication.setPriority(new Integer(selectedIndex + 1).toString());
        resultCommunication.setLevel(null);
        resultCommunication.setFinding(null);
    }

    /**
     * This strategy has no recipient side panel, so callers always get an absent Optional.
     */
    @Override
    public Optional<JComponent> buildCommunicatedToSidePanel(JLabel communicatedToLabel,
            JTextField communicatedToTextField) {
        return Optional.absent();
    }

    /**
     * Lays out the assistant label, a 5-by-25 spacer and the combo box in one row. When the panel
     * is to be hidden nothing is built, which matches shouldShowSendToAssistantPanel.
     */
    @Override
    public Optional<JComponent> buildSendToAssistantSidePanel(boolean shouldBeHidden,
            JLabel helpUserLabel,
            JComboBox helpComboBox) {
        if (shouldBeHidden) {
            return Optional.absent();
        }
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);
        panel.add(helpUserLabel);
        panel.add(Box.createRigidArea(new Dimension(5, 25)));
        panel.add(helpComboBox);
        return Optional.of(panel);
    }

    @Override
    public boolean shouldShowSendToAssistantPanel(boolean shouldBeHidden) {
        return !shouldBeHidden;
    }

    /**
     * Returns a task rather than sending now: nothing is logged or submitted until the caller runs
     * call(). call() writes a trace line and then returns whatever submitCriticalResult returns
     * for the communication. An exception from the service propagates out of call().
     */
    @Override
    public Callable<ResultCommunication> sendToAssistant(final ResultCommunication communication,
            final String panelName,
            final String accessionNumber,
            final String legacyPriority,
            final String findingPriority,
            final String instruction,
            final boolean notifySubscriber,
            final CriticalResultServices1 services) {
        return new Callable<ResultCommunication>() {

            @Override
            public ResultCommunication call() throws Exception {
                DebugUtilities.printTrace("Sending critical results <" + panelName + "> to assistant for accession num: "
                        + accessionNumber + ", priority: "
                        + legacyPriority + ", instruction: " + instruction);
                return services.submitCriticalResult(communication);
            }
        };
    }

    /**
     * A priority is required only when shouldShowFindings is true; otherwise the form always
     * passes.
     */
    @Override
    public boolean isFormInputValid(boolean shouldShowFindings, String priority, String notes, JComboBox findingComboBox,
            boolean callBackRequested, JTextField communicatedToTextBox, CriticalResultFindingPolicy criticalResultFindingPolicy) {
        if (shouldShowFindings) {
            return !StringUtils.isBlank(priority);
        } else {
            return true;
        }
    }

    @Override
    public boolean isCapableOf(CriticalResultsAbility ability) {
        return ABILITIES.contains(ability);
    }

    /**
     * Returning null makes buildSummaryPanel leave its findings row empty.
     */
    @Override
    public JPanel createFindingsSummary(ResultCommunication resultCommunication) {
        return null;
    }

    /**
     * For open communications only, adds a priority label and its description as one panel at row
     * y. The stored priority is parsed and reduced by one, so "2" shows priorities.get(1). A
     * non-numeric value throws NumberFormatException, and a value outside 1..size throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void insertLegacyPrioritySummary(ResultCommunication resultCommunication, JPanel parentPanel, GridBagBuilder bagBuilder,
            ImmutableList<String> priorities, int y) {

        if (!resultCommunication.isCompleted()) {
            String priorityDescription = priorities
                    .get(Integer.valueOf(resultCommunication.getPriority()) - 1);
            JPanel priorityPanel = new JPanel(new GridBagLayout());
            priorityPanel.setOpaque(false);
            GridBagBuilder bagBuilderPriority = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
            priorityPanel.add(CriticalResultUtilities.createSummaryLabel(CriticalResultPanel.PRIORITY),
                    bagBuilderPriority.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                    .setInsets(0, 0, 0, 2).getConstraints());
            priorityPanel.add(new JLabel(priorityDescription),
                    bagBuilderPriority.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                    .setInsets(0, 0, 2, 2).getConstraints());
            parentPanel.add(priorityPanel, bagBuilder.setLocation(0, y).setSize(1, 1).setInsets(0, 0, 5, 5).getConstraints());
        }

    }

}
