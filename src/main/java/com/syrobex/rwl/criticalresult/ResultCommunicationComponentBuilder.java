/*
 * Builds the Swing pieces that show a result communication. The main piece is a summary panel with
 * status, instruction, comment, a collapsible follow-up history and an optional final-action
 * button. Smaller helpers refill a parent panel with a list of components, a single label or a
 * lone add button. buildSummaryPanel stacks rows in a GridBagLayout using a running row counter,
 * and it hands one row to the CriticalResultPanelStrategy for the priority block. The history
 * check box and its action share the hidden history panel: the action toggles that panel's
 * visibility and then revalidates the summary panel. numberOfHistoryFollowups decides both whether
 * the history appears and how many follow-ups it lists.
 */
package com.syrobex.rwl.criticalresult;

import GuiUtilities.Layouts.GridBagBuilder;

import HtmlUtilities.HtmlUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.lib.desktoputilities.formating.ui.DateFormatter;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;

public class ResultCommunicationComponentBuilder {

    /**
     * Tooltip for the collapsed history state. It is set when the check box is built and again
     * each time the history is hidden.
     */
    static final String VIEW_ALL_HISTORY = CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.ViewAllHistory.Tooltip");
    private static final String ON_MESSAGE = CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.On.Message");

    public static JPanel buildSummaryPanel(ResultCommunication resultCommunication,
            boolean includeFinalActionButton,
            Action finalAction,
            ImmutableList<String> priorities,
            CriticalResultPanelStrategy criticalResultPanelStrategy,
            DateTimeFormatter dateTimeFormatter) {
        // Row counter for the grid. Every added row advances it, so later rows stay below earlier
        // ones whichever optional blocks were skipped.
        int y = 0;

        // The history panel is built first so the toggle action can capture it. It is added to the
        // summary only when isViewHistoryNeeded is true.
        JComponent viewHistoryPanel = buildViewHistoryPanel(resultCommunication);

        JPanel currentResultPanel = new JPanel(new GridBagLayout());
        currentResultPanel.setOpaque(false);

        // The check box is created without an action because the action needs a reference to the
        // button. The action is attached right after, closing that cycle.
        final AbstractButton viewHistoryButton = buildViewHistoryButton(null);
        Action viewHistoryAction = buildViewHistoryAction(viewHistoryButton, viewHistoryPanel, currentResultPanel);
        viewHistoryButton.setAction(viewHistoryAction);

        GridBagBuilder bagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

        JPanel findingsSummary = criticalResultPanelStrategy.createFindingsSummary(resultCommunication);

        // Row 0 is reserved for the findings summary. A strategy that returns null, as
        // SimpleCriticalResultPanelStrategy does, leaves it empty, yet y still advances so the
        // status stays on row 1.
        if (findingsSummary != null) {
            currentResultPanel.add(findingsSummary,
                    bagBuilder.setLocation(0, y).setFill(GridBagConstraints.BOTH, 1, 1).setInsets(0, 0, 10, 5).getConstraints());
        }
        y++;
        final JLabel status = new JLabel(buildStatusLabel(resultCommunication, dateTimeFormatter));
        currentResultPanel.add(status, bagBuilder.setLocation(0, y++).setFill(GridBagConstraints.BOTH, 1, 1).setSize(3, 1).setInsets(0, 0, 5, 0).getConstraints());

        // The strategy receives the shared builder and the current row, and it may add nothing. y
        // is advanced either way, so the next block starts one row lower.
        criticalResultPanelStrategy.insertLegacyPrioritySummary(resultCommunication, currentResultPanel, bagBuilder, priorities, y++);

        // Instructions are shown only while the communication is still open and its instruction
        // text is not blank.
        if (!StringUtils.isBlank(resultCommunication.getInstruction())
                && !resultCommunication.isCompleted()) {
            JLabel instructionLabel = CriticalResultUtilities.createSummaryLabel(CriticalResultPanel.INSTRUCTION_LABEL);
            currentResultPanel.add(instructionLabel,
                    bagBuilder.setLocation(0, y++).setSize(5, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 0, 0, 5)
                        .getConstraints());
            JTextArea instructionTextArea = CriticalResultUtilities.createSummaryTextArea(resultCommunication.getInstruction());
            currentResultPanel.add(instructionTextArea,
                    bagBuilder.setLocation(0, y++).setSize(5, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 0, 5, 5).getConstraints());
        }

        if (!StringUtils.isBlank(resultCommunication.getComment())) {
            JLabel commentLabel = CriticalResultUtilities.createSummaryLabel(CriticalResultPanel.DEFAULT_COMMENT_LABEL);
            currentResultPanel.add(commentLabel,
                    bagBuilder.setLocation(0, y++).setSize(5, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 0, 0, 5).getConstraints());
            JTextArea commentTextArea = CriticalResultUtilities.createSummaryTextArea(resultCommunication.getComment());
            currentResultPanel.add(commentTextArea,
                    bagBuilder.setLocation(0, y++).setSize(5, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 0, 0, 5)
                    .getConstraints());
        }

        // The button text shows the counted follow-ups; for example, 4 follow-ups on a completed
        // communication give "(3)". The history panel starts hidden and the check box action
        // reveals it.
        if (isViewHistoryNeeded(resultCommunication)) {
            viewHistoryButton.setText(HtmlUtilities.addHtmlAndBodyTags("<u>"
                    + CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.NoteHistory.Button.Text") + " ("
                    + numberOfHistoryFollowups(resultCommunication) + ")</u>"));

            currentResultPanel.add(viewHistoryButton,
                    bagBuilder.setLocation(0, y++).setSize(2, 1).setInsets(2, 0, 0, 0).getConstraints());
            viewHistoryPanel.setVisible(false);
            currentResultPanel.add(viewHistoryPanel,
                    bagBuilder.setLocation(0, y++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(8, 1).setInsets(5, 0, 0, 0).getConstraints());

        }

        // The final action button is offered only for an open communication, and only when the
        // caller asks for it.
        if (!resultCommunication.isCompleted() && includeFinalActionButton) {
            JButton button = new JButton(finalAction);
            currentResultPanel.add(button,
                    bagBuilder.setLocation(0, y++).setInsets(8, 0, 0, 0).setAnchor(GridBagConstraints.WEST)
                            .setFill(GridBagConstraints.NONE, 1, 0)
                            .getConstraints());
        }

        currentResultPanel.revalidate();

        return currentResultPanel;
    }

    /**
     * Replaces everything in parentPanel with the given components, one per row in column 1,
     * starting at row 1. The first gets a top inset of 5 and each later one 10; for example, three
     * components land on rows 1, 2 and 3 with insets 5, 10 and 10. An empty list leaves the panel
     * empty.
     */
    public static void insertAllCriticalResults(JPanel parentPanel, List<JComponent> components) {
        parentPanel.removeAll();

        int y = 1;
        int topInset = 5;

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .setSize(1, 1);

        for (JComponent advancedResultView : components) {
            parentPanel.add(advancedResultView,
                    builder.setLocation(1, y++)
                    .setInsets(topInset, 0, 0, 0).getConstraints());
            topInset = 10;
        }

        parentPanel.revalidate();
    }

    /**
     * Creates the toggle action for the history check box. The check box keeps Action.SELECTED_KEY
     * in step with its selected state, so actionPerformed reads the new state. Selected shows the
     * minus icon, the hide tooltip and the history panel; unselected restores the plus icon and
     * VIEW_ALL_HISTORY and hides the panel. Revalidating the summary panel makes its layout
     * account for the panel's new visibility.
     */
    private static Action buildViewHistoryAction(final AbstractButton historyButton,
            final JComponent historyPanel,
            final JPanel currentResultPanel) {
        Action viewNoteHistory = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if ((Boolean) getValue(Action.SELECTED_KEY)) {
                    historyButton.setIcon(GuiCache.loadImage("minus.png"));
                    historyButton.setToolTipText(CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.HideHistory.Tooltip"));
                    historyPanel.setVisible(true);
                } else {
                    historyButton.setIcon(GuiCache.loadImage("plus.png"));
                    historyButton.setToolTipText(VIEW_ALL_HISTORY);
                    historyPanel.setVisible(false);
                }
                currentResultPanel.revalidate();
            }
        };
        // Starts unselected so the Boolean cast in actionPerformed has a value to unbox and
        // matches the collapsed history panel.
        viewNoteHistory.putValue(Action.SELECTED_KEY, false);
        return viewNoteHistory;
    }

    /**
     * Builds the one-line status text from four cases. Open and viewed gives the viewed-by text
     * with the completing user and the formatted date-time. Open and not viewed gives a
     * not-contacted message. Completed and acknowledged gives the acknowledged-by text with user
     * and date-time. Any other completed communication gives communicated-by with the user, an
     * optional recipient when getCommunicatedTo is not blank, then the time and date formatted
     * separately. A null user shows as "?" via getUsername.
     */
    public static String buildStatusLabel(ResultCommunication resultCommunication,
            DateTimeFormatter dateTimeFormatter) {
        StringBuilder status = new StringBuilder();

        if (!resultCommunication.isCompleted()) {
            if (resultCommunication.isViewed()) {
                status.append(CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.ViewedBy.Message"))
                        .append(getUsername((BasicUser) resultCommunication.getCompletedBy())).append(" " + ON_MESSAGE + " ")
                        .append(dateTimeFormatter.formatDateTime(resultCommunication.getCompletedTime()));
            } else {
                status.append(CriticalResultLocalization
                        .getString("ResultCommunicationComponentBuilder.ReferringPhysicianNotContactedYet.Message"));
            }
        } else if (resultCommunication.isAcknowledged()) {
            status.append(CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.AknowledgedBy.Message"))
                    .append(getUsername((BasicUser) resultCommunication.getCompletedBy())).append(" " + ON_MESSAGE + " ")
                    .append(dateTimeFormatter.formatDateTime(resultCommunication.getCompletedTime()));
        } else {
            status.append(CriticalResultPanel.COMMUNICATED_BY).append(getUsername((BasicUser) resultCommunication.getCompletedBy()));
            if (!StringUtils.isBlank(resultCommunication.getCommunicatedTo())) {
                status.append(" " + CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.To.Message")).append(resultCommunication.getCommunicatedTo());
            }
            status.append(" " + CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.At.Message")).append(
                    dateTimeFormatter.formatTime(resultCommunication.getCompletedTime()));
            status.append(" " + CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.On.Message")).append(" "
                    + dateTimeFormatter.formatDate(resultCommunication.getCompletedTime()));
        }
        return status.toString();
    }

    /**
     * Counts the follow-ups that belong in the history. When the communication is completed or
     * viewed, one entry is left out: 3 follow-ups give 2, otherwise 3. The list must not be null
     * here, so callers check that first. An empty list on a completed communication gives -1.
     */
    private static int numberOfHistoryFollowups(ResultCommunication resultCommunication) {
        if (resultCommunication.isCompleted() || resultCommunication.isViewed()) {
            return resultCommunication.getCommunicationFollowups().size() - 1;
        } else {
            return resultCommunication.getCommunicationFollowups().size();
        }
    }

    /**
     * The null check runs first, so numberOfHistoryFollowups is never reached with a null list. A
     * count of 0 or -1 hides the history.
     */
    private static boolean isViewHistoryNeeded(ResultCommunication resultCommunication) {
        return resultCommunication.getCommunicationFollowups() != null
                && numberOfHistoryFollowups(resultCommunication) >= 1;
    }

    /**
     * A JCheckBox serves as the toggle so its selected state can drive the history action. The
     * plus icon marks the collapsed state.
     */
    private static AbstractButton buildViewHistoryButton(Action viewHistoryAction) {
        AbstractButton historyButton = new JCheckBox(viewHistoryAction);
        historyButton.setIcon(GuiCache.loadImage("plus.png"));
        historyButton.setOpaque(false);
        historyButton.setFocusPainted(false);
        historyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        historyButton.setToolTipText(VIEW_ALL_HISTORY);
        return historyButton;
    }

    /**
     * Lists the counted follow-ups from the highest index down. It then adds a closing "requested
     * by" line with the communication's own creator and entry time, even when there are no
     * follow-ups.
     */
    private static JComponent buildViewHistoryPanel(ResultCommunication resultCommunication) {
        JPanel viewHistoryPanel = new JPanel(new GridBagLayout());
        viewHistoryPanel.setOpaque(false);
        GridBagBuilder bagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);

        int y = 0;
        int topInset = 0;
        if (resultCommunication.getCommunicationFollowups() != null) {
            // Sorts by CommunicationFollowup's natural order. The loop then walks from the highest
            // counted index down to 0, so when the count is reduced by one the last sorted entry
            // is not shown.
            Collections.sort(resultCommunication.getCommunicationFollowups());
            for (int i = numberOfHistoryFollowups(resultCommunication) - 1; i >= 0; i--) {
                CommunicationFollowup communicationFollowup = resultCommunication.getCommunicationFollowups().get(i);

                // Each follow-up takes three rows: a dated bullet line indented 20, then its text
                // and its creator, each indented 35.
                viewHistoryPanel.add(new JLabel(" - "
                        + DateFormatter.formatDateTime(communicationFollowup.getEnteredTime(), false)),
                        bagBuilder.setLocation(1, y++).setInsets(topInset, 20, 0, 0).getConstraints());
                viewHistoryPanel.add(
                    CriticalResultUtilities.createSummaryTextArea(communicationFollowup.getFollowupText()),
                        bagBuilder.setLocation(1, y++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(5, 35, 0, 0).getConstraints());

                viewHistoryPanel.add(new JLabel(CriticalResultPanel.CREATED_BY
                        + getUsername((BasicUser) communicationFollowup.getEnteredBy())),
                        bagBuilder.setLocation(1, y++).setInsets(5, 35, 0, 0).getConstraints());

                // The first entry sits flush at the top, and each later one is separated by 10
                // pixels.
                topInset = 10;
            }
        }

        String enteredBy = CriticalResultLocalization.getString("ResultCommunicationComponentBuilder.RequestedBy.Label") + " "
                + getUsername((BasicUser) resultCommunication.getEnteredBy()) + " - "
                + DateFormatter.formatDateTime(resultCommunication.getEnteredTime(), false);
        viewHistoryPanel.add(new JLabel(enteredBy), bagBuilder.setLocation(1, y++).setInsets(10, 0, 0, 0)
                .getConstraints());
        return viewHistoryPanel;
    }

    /**
     * Picks a display name: "?" for no user, otherwise the full name, falling back to the username
     * when the full name is blank.
     */
    private static String getUsername(BasicUser user) {
        if (user == null) {
            return "?";
        }
        String key = user.getFullName(false);
        if (StringCheck.isStringBlank(key)) {
            key = user.getUsername();
        }
        return key;
    }

    /**
     * Replaces the panel's content with one label at row 0 that spans three columns and fills
     * horizontally.
     */
    public static void insertLabel(JPanel parentPanel, String label) {
        parentPanel.removeAll();
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST)
                .setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(3, 1).setInsets(0, 0, 0, 0);
        parentPanel.add(new JLabel(label), builder.getConstraints());
        parentPanel.revalidate();
    }

    /**
     * Puts the given first button and a button built from secondButtonAction side by side. A
     * GridLayout with one row and two columns gives both the same width, with a 5-pixel gap
     * between them.
     */
    public static JComponent buildOkCancelButtonPanel(AbstractButton firstButtonFirst, Action secondButtonAction) {
        final JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.setOpaque(false);

        final AbstractButton okButton = firstButtonFirst;
        buttonPanel.add(okButton);

        final JButton cancelButton = new JButton(secondButtonAction);
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }

    /**
     * Replaces the panel's content with the single add button in the top-left cell, anchored west.
     */
    public static void insertAddButtonOnlyGui(JPanel parentPanel, AbstractButton addButton) {
        parentPanel.removeAll();
        parentPanel.add(addButton, new GridBagBuilder().setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0, 0)
                .setLocation(0, 0)
                .setFill(GridBagConstraints.NONE, 1, 0)
                .getConstraints());
        parentPanel.revalidate();
    }


}
