/*
 * Operations that differ between ways of presenting and handling a critical result: building and
 * filling the edit form, summaries, optional side panels, validation and sending to an assistant.
 * Callers also ask it which abilities it supports and whether the send-to-assistant panel belongs
 * on a given view.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public interface CriticalResultPanelStrategy {
    /**
     * Places the edit form's given components into parentPanel; isOnTodo says which view the form
     * is for, and result is the communication being edited.
     */
    void insertCriticalResultEditForm(final JPanel parentPanel, final boolean isOnTodo, final JComboBox priorityBox,
                                      final CriticalResultFindingPolicy findingPolicy,
                                      final JComboBox assignedToCombo, final JComboBox sendToCombo,
                                      final JScrollPane scrollPane, JComponent sidePanel,
                                      final AbstractButton addFindingButton,
                                      final Action addFindingAction, final ResultCommunication result);

    /**
     * Builds a panel summarizing the findings of the given result.
     */
    JPanel createFindingsSummary(final ResultCommunication pResult);

    /**
     * Adds a priority summary for the result to parent at the positions set by gbb, given the
     * findings and their count.
     */
    void insertLegacyPrioritySummary(final ResultCommunication result, final JPanel parent, final GridBagBuilder gbb,
                                     ImmutableList<String> findings, int findingsCount);

    /**
     * Returns a side panel made from the given label and text field, or absent when this strategy
     * shows none.
     */
    Optional<JComponent> buildCommunicatedToSidePanel(final JLabel withLabel,
                                                                        final JTextField withContent);

    /**
     * Returns a side panel made from the label and combo box, laid out vertically when asked, or
     * absent when this strategy shows none.
     */
    Optional<JComponent> buildSendToAssistantSidePanel(final boolean useVerticalLayout, final JLabel sidePanelLabel,
                                                       final JComboBox sidePanelComponentCombo);

    /**
     * Applies the form values read by the caller to the given result; nothing is returned.
     */
    void fillResultCommunicationFromGui(final ResultCommunication result, final int findingsCount,
                                        final String currentFinding, final ResultPriorityLevel currentCombobox,
                                        final String priorityCommunication, final String assignedToCommunication);

    /**
     * Returns a Callable, so nothing is sent until the caller invokes it; its value is a
     * ResultCommunication, and the service to use is passed in.
     */
    Callable<ResultCommunication> sendToAssistant(ResultCommunication result, final String to,
                                                  final String note, final String communication,
                                                  final String subject, final String priorityDisplayName,
                                                  final boolean sendEmail,
                                                  final CriticalResultServices1 criticalResultService);

    /**
     * Decides whether the form may be submitted from the finding check, the communication texts,
     * the chosen priority, whether an action is chosen, the send-to field and the finding policy.
     */
    boolean isFormInputValid(boolean validFinding, final String priorityCommunication,
                             final String assignedToCommunication, final JComboBox priorityBox,
                             final boolean containsAction, final JTextField sendTo,
                             final CriticalResultFindingPolicy findingPolicy);

    /**
     * Reports whether this strategy supports the given ability.
     */
    boolean isCapableOf(CriticalResultsAbility criticalResultsAbility);

    /**
     * Whether the send-to-assistant option should appear, given whether the view is the history.
     */
    boolean shouldShowSendToAssistantPanel(boolean isOnHistory);
}
