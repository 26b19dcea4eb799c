/*
 * Builds and rebuilds a Swing panel that lists the emergency impressions of a worklist order,
 * offers a form for entering a new one, and sends new impressions to the server in the background.
 * All methods are static and share one ImpressionPanelState, which holds the order, the container
 * component, the current display option, the draft text, the high-priority flag, any in-transit
 * impression with its send error, and the running task controller. Each visible change goes
 * through repopulatePanel, which writes the option and data onto the state; populatePanel then
 * clears the container and rebuilds it from that state alone. Submitting first shows the
 * impression as in transit, then runs the server call with callbacks delivered through the
 * event-thread invoker. On success the impression is appended to the order and the New button
 * returns; on failure the form reopens with an error, or a dialog appears when the panel has no
 * JFrame ancestor.
 */
package com.syrobex.rwl.impression;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.impression.ImpressionPanelState.ImpressionsPanelOption;
import com.syrobex.rwl.util.ui.GuiUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.exception.EmergencyImpressionException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

class ImpressionPanelController {

    /**
     * Title shared by the lock warning in showDialog and the failure dialog in
     * reportSubmissionFailure.
     */
    static final String EMERGENCY_IMPRESSION_ERROR_DIALOG_TITLE = ImpressionLocalization
            .getString("ImpressionPanelController.EmergencyImpression.ErrorDialog.Title");
    private static final String NEW_BUTTON_LABEL = ImpressionLocalization
            .getString("ImpressionPanelController.New.Button.Name");
    private static final String ADD_LABEL = ImpressionLocalization.getString("ImpressionPanelController.Add.Button.Name");
    private static final String CANCEL_LABEL = ImpressionLocalization
            .getString("ImpressionPanelController.Cancel.Button.Name");
    private static final String IS_ALERT_LABEL = ImpressionLocalization
            .getString("ImpressionPanelController.Discrepancy.Checkbox.Label");
    /**
     * Fallback error text: getErrorMessage starts from it, and SUBMISSION_ERROR_TEXT wraps it for
     * the form's error label.
     */
    static final String ERROR_DIALOG_TEXT = ImpressionLocalization
            .getString("ImpressionPanelController.ErrorDialogText.Message");
    /**
     * Centered form of the generic error, used when the state holds no specific send error; the
     * label adds the "<html>" prefix that makes these tags render.
     */
    private static final String SUBMISSION_ERROR_TEXT = "<center>" + ERROR_DIALOG_TEXT + "</center>";
    /**
     * Top inset in pixels above every impression panel after the first; the first panel gets an
     * inset of 2.
     */
    private static final int SPACE_BETWEEN_IMPRESSIONS = 8;
    /**
     * Added to the text area's minimum width and height, so the scroll pane's minimum is 3 pixels
     * larger than the text area's in each dimension.
     */
    private static final int SCROLLPANE_PADDING = 3;

    /**
     * Creates the initial Emergency Impressions panel.
     */
    public static JComponent createPanel(final ImpressionPanelState state) {
        // The transparent container is created only when the state has none; later calls reuse the
        // stored one, so a component returned earlier keeps receiving every repopulation.
        if (state.getImpressionFocusableComponent() == null) {
            JPanel panel = new JPanel();
            panel.setOpaque(false);
            state.setImpressionFocusableComponent(new DefaultFocusableComponent(panel));
        }
        populatePanel(state);
        return state.getImpressionFocusableComponent().getComponent();
    }

    /**
     * Requires a refresh of the emergency impressions panel.
     */
    static void repopulatePanel(final ImpressionPanelState state,
                                ImpressionPanelState.ImpressionsPanelOption impressionOption) {
        // Clears any in-transit impression and send error (null and "") while switching the
        // option, so a plain refresh never shows stale failure data.
        repopulatePanel(state, impressionOption, null, "");
    }

    /**
     * Requires a refresh of the emergency impressions panel.
     */
    private static void repopulatePanel(final ImpressionPanelState state,
                                        ImpressionPanelState.ImpressionsPanelOption impressionOption,
                                        WorklistImpression impression, String sendErrorMessage) {
        // These values must be written before populatePanel, which reads them all from the state
        // and nothing else.
        state.setTemporaryImpression(impression);
        state.setImpressionSendErrorMessage(sendErrorMessage);
        state.setImpressionPanelOption(impressionOption);
        populatePanel(state);

        // Children were replaced, so revalidate is needed for the layout to be recomputed and the
        // new content shown.
        JComponent component = state.getImpressionFocusableComponent().getComponent();
        component.revalidate();
    }

    /**
     * Refills the impressions panel.
     * 
     * @param state
     *            Impressions state.
     */
    private static void populatePanel(final ImpressionPanelState state) {
        // removeAll discards the old form too, so typed text survives a rebuild only because the
        // document listener copies it into the state's temporary text.
        JComponent component = state.getImpressionFocusableComponent().getComponent();
        component.removeAll();
        component.setLayout(new GridBagLayout());
        // Row 0 holds the new-impression form or button; impression panels start at row 1.
        GridBagBuilder gBag = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1, 0);

        // Create all the impressions to display.
        List<WorklistImpression> displayedImpressions = getSortedImpressions(state.getOrder());
        ImpressionsPanelOption impressionOption = state.getImpressionPanelOption();
        if (impressionOption == ImpressionsPanelOption.SHOW_IN_TRANSIT_IMPRESSION) {
            displayedImpressions.add(0, state.getTemporaryImpression());
        }

        // Titles count down. With 3 stored impressions and the form shown, ++ raises the total to
        // 4 before both arguments are read, so the form is "4 of 4" and the list reads "3 of 4",
        // "2 of 4", "1 of 4". An in-transit impression is counted in the size.
        int currentImpressionNumber = displayedImpressions.size();
        int totalImpressionsNumber = currentImpressionNumber;
        if (impressionOption == ImpressionsPanelOption.SHOW_NEW_IMPRESSION_FORM) {
            String newImpressionTitle = getImpressionTitle(++totalImpressionsNumber, totalImpressionsNumber);
            component.add(createNewImpressionForm(newImpressionTitle, state), gBag.setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
        } else if (impressionOption == ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON) {
            Action action = createShowFormAction(NEW_BUTTON_LABEL, state);
            JButton showFormButton = new JButton(action);
            component.add(showFormButton, gBag.setFill(GridBagConstraints.NONE, 1, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        }

        int row = 1;
        for (WorklistImpression displayedImpression : displayedImpressions) {
            String title = getImpressionTitle(currentImpressionNumber--, totalImpressionsNumber);
            JComponent impPanel = createImpressionPanel(title, displayedImpression, state);
            // Only the first impression panel (row 1) sits close to row 0; later ones are spaced
            // by SPACE_BETWEEN_IMPRESSIONS.
            int inset = row > 1 ? SPACE_BETWEEN_IMPRESSIONS : 2;
            component.add(impPanel, gBag.setLocation(0, row++).setInsets(inset, 0, 0, 0).getConstraints());
        }
        
        // The export button appears only when the site allows impressions-only export, the order
        // has no Report property, and at least one impression is displayed, an in-transit one
        // included. It goes in the row after the last impression.
        boolean canExportImpressionsOnly = WorklistDataServiceRegistry.lookup(state.getOrder()).getSiteConfiguration()
                .getCanExportImpressionsOnly();
        boolean isCompletedOrder = state.getOrder().getProperty(WorklistOrder.Report) != null;
        if (canExportImpressionsOnly && !isCompletedOrder && !displayedImpressions.isEmpty()) {
            JButton exportButton = new JButton(ImpressionLocalization.getString("ImpressionPanelController.ExportPdf.Button.Name"));
            component.add(exportButton, gBag.setLocation(0, row).setInsets(5, 0, 0, 0).setFill(
                    GridBagConstraints.NONE, 0, 0).setAnchor(GridBagConstraints.SOUTHEAST).getConstraints());
            exportButton.addActionListener(createExportToPdfAction(state, component));
        }
    }

    /**
     * Export runs on a background callable. Success hands the PDF bytes and the owning JFrame to
     * PdfExporter, and failure shows an error dialog and logs the accession number. The controller
     * is stored on the state so discardImpression can cancel it, and handleFinally clears it
     * whatever the outcome.
     */
    private static ActionListener createExportToPdfAction(final ImpressionPanelState state, final Component component) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                state.setTaskController(CallableUtilities.execute(new Callable<byte[]>() {

                    @Override
                    public byte[] call() throws Exception {
                        // The registry is looked up twice, once for the service and once for the
                        // current user's name passed to the export call.
                        return WorklistDataServiceRegistry.lookup(state.getOrder()).getWorklistService()
                                .exportImpressionsToPDF(state.getOrder(), WorklistDataServiceRegistry.lookup(state.getOrder()).getUser().getUsername());
                    }
                }, new CallAdapter<byte[]>() {

                    @Override
                    public void handleSuccess(byte[] result) {
                        JFrame frame = GuiUtilities.getAncestorOfClass(component, JFrame.class);
                        PdfExporter.writePdfToFile(result, frame);
                    }

                    @Override
                    public void handleException(Exception e) {
                        MultiMonitorOptionDialog.showMessageDialog(GuiUtilities.getAncestorOfClass(component, Frame.class),
                                ImpressionLocalization.getString("ImpressionPanelController.WriteExportPdfFailed.Error.Message"), 
                                ImpressionLocalization.getString("ImpressionPanelController.WriteExportPdfFailed.Error.DialogTitle"),
                                JOptionPane.ERROR_MESSAGE);
                        DebugManager.getDefault().printException("Failed to export PDF of study " + state.getOrder().getAccessionNumber(), e);
                    }

                    @Override
                    public void handleFinally() {
                        state.setTaskController(null);
                    }
                }, Invoker.EVENT_THREAD_INVOKER));
            }
        };
    }

    /**
     * Creates a panel that displays an impression on the worklist study holder.
     * 
     * @param impressionTitle
     *            Title to place above the impression text.
     * @param displayedImpression
     *            An impression to display.
     * @param state
     *            State of the order.
     */
    private static JComponent createImpressionPanel(String impressionTitle,
                                                    WorklistImpression displayedImpression,
                                                    ImpressionPanelState state) {
        // Stacks three rows in one column: the title, the impression text, and the entered-by
        // line.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder gBag = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(
                GridBagConstraints.HORIZONTAL, 1, 0);

        int row = 0;

        panel.add(createTitle(impressionTitle), gBag.setLocation(0, row++).setInsets(0, 0, 4, 0).getConstraints());
        JPanel impressionTextLabel = KeyValuePanelFactory.buildKeyValuePanel("", displayedImpression.getImpressionText(), true);
        // Alert impressions get the theme's alert background; setOpaque(true) is needed because
        // Swing does not paint the background of a non-opaque component.
        if (displayedImpression.isAlert()) {
            impressionTextLabel.setBackground(SyrobexTheme.getEmergencyImpressionAlertColor());
            impressionTextLabel.setOpaque(true);
        }
        panel.add(impressionTextLabel, gBag.setLocation(0, row++).getConstraints());
        // The entered-by line uses the stored author's name, username, the impression's two
        // telephones and its last-updated date, formatted by the state's formatter.
        JPanel enteredByPanel = createEnteredByPanel(displayedImpression.getAuthor().getPersonName().getLastName(), 
                displayedImpression.getAuthor().getPersonName().getFirstName(), displayedImpression.getAuthor().getUsername(), 
                displayedImpression.getTelephone1(), displayedImpression.getTelephone2(), displayedImpression.getLastUpdatedDate(), 
                state.getDateTimeFormatter());
        panel.add(enteredByPanel, gBag.setLocation(0, row++).setInsets(3, 0, 0, 0).getConstraints());
        return panel;
    }

    private static JPanel createTitle(String impressionTitle) {
        return KeyValuePanelFactory.buildTitlePanel(impressionTitle, true);
    }

    /**
     * Shared by stored impressions, which pass their last-updated date, and by the new form, which
     * passes the current time and the logged-in user.
     */
    private static JPanel createEnteredByPanel(String lastName, String firstName, String username, 
            String telephone, String telephone2, Date date, DateTimeFormatter dateTimeFormatter) {

        String displayedText = GuiUtils.buildUserCredentialsString(lastName, firstName, username, telephone, telephone2,
                date, dateTimeFormatter);
        return KeyValuePanelFactory.buildKeyValuePanel(ImpressionLocalization
                .getString("ImpressionPanelController.EnteredBy.Label"), displayedText, true);
    }

    /**
     * Creates a UI action that shows the new impression form.
     */
    static Action createShowFormAction(String actionText, final ImpressionPanelState state) {
        // When the restriction is on, a background lock check starts, but the form is shown at
        // once without waiting for it. If the check later finds the order locked or past CM, a
        // warning appears and the panel switches to DISABLE_NEW_IMPRESSIONS, which discards the
        // form and any draft shown in it.
        AbstractAction action = new AbstractAction(actionText) {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (state.isEmergencyImpressionRestrictionOn()) {
                    checkPossibleToAddImpression();
                }
                repopulatePanel(state, ImpressionPanelState.ImpressionsPanelOption.SHOW_NEW_IMPRESSION_FORM);
                // The form registers its text area as the default focusable component while being
                // built in the repopulate call above, so focus lands in the text area.
                JComponent component = state.getImpressionFocusableComponent().getDefaultFocusableComponent();
                if (component != null) {
                    component.requestFocus();
                }
            }

            private void checkPossibleToAddImpression() {
                // The stored controller replaces any earlier one, and discardImpression cancels
                // whichever is current.
                state.setTaskController(CallableUtilities.execute(new Callable<WorklistOrder>() {

                    @Override
                    public WorklistOrder call() throws Exception {
                        return WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(WorklistDataServiceRegistry
                                    .lookup(state.getOrder()).getWorklistService(), state.getOrder().getAccessionNumber());
                    }
                }, new CallAdapter<WorklistOrder>() {

                    @Override
                    public void handleSuccess(WorklistOrder order) {
                        // An order missing on the server is only logged; the form stays open.
                        if (order == null) {
                            DebugManager.getDefault().printError("Worklist order not found on server for accession: "
                                    + state.getOrder().getAccessionNumber());
                            return;
                        }

                        Set<WorklistUser> lockOwnersWorklistUsers = WorklistOrderUtils.getLockOwnersWorklistUsers(order);
                        // Either condition blocks entry: a dictation lock held by someone else, or
                        // the order being after CM according to the rwl WorklistOrderUtils. That
                        // class differs from the datamodels class of the same name imported above.
                        if (isBeingDictated(order, lockOwnersWorklistUsers)
                                || com.syrobex.rwl.util.WorklistOrderUtils.isAfterCm(order)) {
                            String userWhoLocked = null;
                            // Only the first lock owner in the set's iteration order is named;
                            // with no owner, the dialog says the order has been dictated instead.
                            if (!lockOwnersWorklistUsers.isEmpty()) {
                                userWhoLocked = lockOwnersWorklistUsers.iterator().next().getFullName();
                            }
                            showDialog(userWhoLocked);
                            repopulatePanel(state, ImpressionPanelState.ImpressionsPanelOption.DISABLE_NEW_IMPRESSIONS);
                        }
                    }

                    // True only if a lock exists, its type is not "dictate-reserved", and the
                    // first owner's username differs from the current user. A "dictate-reserved"
                    // lock held by another user, or any lock held by this user, yields false.
                    private boolean isBeingDictated(WorklistOrder order, Set<WorklistUser> usersLocked) {
                        boolean locked = !usersLocked.isEmpty();
                        boolean dicatateReserved = "dictate-reserved".equals(WorklistOrderUtils.getLockType(order));
                        boolean lockedByAnother = locked && !dicatateReserved
                                && !usersLocked.iterator().next().getUsername().equals(state.getUserName());
                        return lockedByAnother;
                    }

                    // A failed check is only logged; the form stays usable.
                    @Override
                    public void handleException(Exception e) {
                        DebugManager.getDefault().printException(
                                "Error obtaining list of users with dictation lock for " + state.getOrder(), e);
                    }

                    @Override
                    public void handleFinally() {
                        state.setTaskController(null);
                    }
                }, Invoker.EVENT_THREAD_INVOKER));
            }

            // Concatenates two fixed messages with either the generic dictated message or the
            // lock-owner message, which ends in a period. The dialog is a warning owned by the
            // panel's JFrame ancestor.
            final void showDialog(String userWhoLocked) {
                JFrame frame = GuiUtilities.getAncestorOfClass(state.getImpressionFocusableComponent()
                        .getComponent(), JFrame.class);
                String message1 = ImpressionLocalization
                        .getString("ImpressionPanelController.ImpossibleToCreateEmergency.Message1");
                String message2 = ImpressionLocalization
                        .getString("ImpressionPanelController.ImpossibleToCreateEmergency.Message2");
                String dictatorInfoMessage;
                if (StringCheck.isStringBlank(userWhoLocked)) {
                    dictatorInfoMessage = ImpressionLocalization
                    .getString("ImpressionPanelController.OrderHasBeenDictated.Message");
                }
                else {
                    dictatorInfoMessage = ImpressionLocalization
                    .getString("ImpressionPanelController.DictationLockedBy.Message")
                    + userWhoLocked + ".";
                }
                String lockExplanationMessage = message1 + message2 + dictatorInfoMessage;
                MultiMonitorOptionDialog.showMessageDialog(frame, lockExplanationMessage,
                        EMERGENCY_IMPRESSION_ERROR_DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);

            }
        };

        return action;
    }

    /**
     * Creates a panel that is rendered when a user wants to submit new impressions.
     * 
     * @param impressionTitle
     *            Title of the impression panel.
     * @param state
     *            State of the order.
     */
    private static JComponent createNewImpressionForm(String impressionTitle, final ImpressionPanelState state) {

        JPanel titlePanel = createTitle(impressionTitle);

        final JCheckBox isAlertBox = new JCheckBox(IS_ALERT_LABEL);
        isAlertBox.setHorizontalAlignment(SwingConstants.RIGHT);
        // Starts from the state's priority flag; a failed in-transit impression below overrides it
        // with its own alert value.
        isAlertBox.setSelected(state.getIsHighPriority());
        isAlertBox.addActionListener(createHighPriorityCheckboxListener(state));
        isAlertBox.setOpaque(false);

        final JTextArea impressionTextField = new JTextArea();
        impressionTextField.setRows(5);
        // The minimum size equals the preferred five-row size, so GridBagLayout does not shrink
        // the text area below five rows.
        impressionTextField.setMinimumSize(impressionTextField.getPreferredSize());
        impressionTextField.setWrapStyleWord(true);
        impressionTextField.setLineWrap(true);
        // Restores the draft saved in the state, so a rebuild keeps what was typed.
        impressionTextField.setText(state.getTemporaryImpressionText());
        JScrollPane scrollpane = new JScrollPane(impressionTextField);
        scrollpane.setMinimumSize(new Dimension(impressionTextField.getMinimumSize().width + SCROLLPANE_PADDING,
                impressionTextField.getMinimumSize().height + SCROLLPANE_PADDING));

        WorklistDataServiceUser user = WorklistDataServiceRegistry.lookupUser(state.getOrder());
        JPanel enteredByPanel = createEnteredByPanel(user.getLastName(), user.getFirstName(), user.getUsername(), 
                user.getTelephone1(), user.getTelephone2(), new Date(), state.getDateTimeFormatter());
        Action addAction = createAddAction(ADD_LABEL, state, impressionTextField, isAlertBox);
        // Initial enabled state comes from the draft; afterwards the document listener keeps Add
        // in step with the text.
        addAction.setEnabled(!StringCheck.isStringBlank(state.getTemporaryImpressionText()));
        JButton addButton = new JButton(addAction);
        impressionTextField.getDocument().addDocumentListener(
                createImpressionDocumentListener(impressionTextField, state, addAction));

        JButton cancelButton = new JButton(createCancelAction(CANCEL_LABEL, state));

        JLabel errorComponent = null;

        // A temporary impression reaches the form only through reportSubmissionFailure, so its
        // presence here marks a failed submission.
        if (state.getTemporaryImpression() != null) {
            WorklistImpression impression = state.getTemporaryImpression();
            isAlertBox.setSelected(impression.isAlert());
            // The document listener is already attached, so this setText fires it, which copies
            // the failed impression's text into the state's draft and enables Add when the text is
            // non-blank.
            impressionTextField.setText(impression.getImpressionText());

            String errorMessage;
            if (StringCheck.isStringBlank(state.getImpressionSendErrorMessage())) {
                errorMessage = SUBMISSION_ERROR_TEXT;
            } else {
                errorMessage = state.getImpressionSendErrorMessage();
            }
            // The "<html>" prefix makes the JLabel render HTML, so the centered text can wrap.
            errorComponent = new JLabel("<html>" + errorMessage);
            errorComponent.setBackground(SyrobexTheme.getStatCaseHighlightColor());
            errorComponent.setOpaque(true);
            errorComponent.setHorizontalAlignment(SwingConstants.CENTER);
            errorComponent.setIcon(DesktopUtilitiesGuiCache.loadImage("warning.png"));
        }

        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.add(addButton);
        buttonPanel.add(cancelButton);

        // Lets the show-form action move focus into this text area after the rebuild.
        state.getImpressionFocusableComponent().setDefaultFocusableComponent(impressionTextField);

        return layoutNewImpressionForm(titlePanel, isAlertBox, scrollpane, enteredByPanel, buttonPanel, errorComponent);
    }

    /**
     * Grid layout: row 0 has the title in column 0 and the alert checkbox in column 1. An optional
     * error row and the text area each span both columns, with the text area filling both ways.
     * The last row has entered-by in column 0 and the buttons in column 1.
     */
    private static JComponent layoutNewImpressionForm(JPanel titlePanel, JCheckBox isAlertBox,
                                                      JScrollPane scrollpane, JPanel enteredByPanel,
                                                      JPanel buttonPanel, JLabel errorComponent) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder gBag = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        GridBagBuilder secondComponentGBag = gBag.setAnchor(GridBagConstraints.EAST);

        int row = 0;
        panel.add(titlePanel, gBag.setLocation(0, row).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        panel.add(
                isAlertBox,
                secondComponentGBag.setLocation(1, row).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setAnchor(
                        GridBagConstraints.NORTHEAST).getConstraints());

        if (errorComponent != null) {
            row++;
            panel.add(errorComponent,
                    gBag.setLocation(0, row).setSize(2, 1).setInsets(3, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL,
                            1, 0).setAnchor(GridBagConstraints.CENTER).getConstraints());
        }

        row++;
        panel.add(scrollpane, gBag.setLocation(0, row).setSize(2, 1).setInsets(3, 0, 0, 0).setFill(GridBagConstraints.BOTH,
                1, 1).getConstraints());
        row++;
        panel.add(enteredByPanel, gBag.setLocation(0, row).setInsets(3, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL,
                1, 0).getConstraints());

        panel.add(buttonPanel, gBag.setLocation(1, row).setInsets(10, 3, 0, 0).getConstraints());

        return panel;
    }

    /**
     * Writes the flag to the state on every click, so it survives rebuilds of the form.
     */
    private static ActionListener createHighPriorityCheckboxListener(final ImpressionPanelState state) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                state.setIsHighPriority(((JCheckBox) e.getSource()).isSelected());
            }
        };
    }

    private static DocumentListener createImpressionDocumentListener(final JTextArea textField, final ImpressionPanelState state, 
            final Action addAction) {
        return new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                handleDocumentChange(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                handleDocumentChange(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                handleDocumentChange(e);
            }

            // Every change copies the full text into the state's draft. The Add action is toggled
            // only on a transition: blank text disables an enabled action, and non-blank text
            // enables a disabled one.
            private void handleDocumentChange(DocumentEvent e) {
                String text = textField.getText();
                // Example: Add is enabled and the user deletes the last character, so the text
                // becomes blank, isDisabled is true, and Add turns off; typing again makes
                // isEnabled true.
                boolean isDisabled = addAction.isEnabled() && StringCheck.isStringBlank(text);
                boolean isEnabled = !addAction.isEnabled() && !StringCheck.isStringBlank(text);
                if (isDisabled) {
                    addAction.setEnabled(false);
                } else if (isEnabled) {
                    addAction.setEnabled(true);
                }
                state.setTemporaryImpressionText(text);
            }
        };
    }

    private static Action createAddAction(String actionText, final ImpressionPanelState state,
                                          final JTextArea impressionTextArea, final JCheckBox isAlertBox) {

        return new AbstractAction(actionText) {

            @Override
            public void actionPerformed(ActionEvent evt) {
                String impressionText = impressionTextArea.getText();
                submitImpression(state, impressionText, isAlertBox.isSelected());
            }

        };
    }

    private static Action createCancelAction(String actionText, final ImpressionPanelState state) {
        return new AbstractAction(actionText) {

            @Override
            public void actionPerformed(ActionEvent e) {
                discardImpression(state);
                state.setIsHighPriority(false);
            }
        };
    }

    /**
     * Discards changes made to the impressions panel.
     */
    static void discardImpression(final ImpressionPanelState state) {
        // Clears the draft and the flag, cancels any stored background task (a lock check or PDF
        // export), then brings back the New button.
        state.setTemporaryImpressionText(null);
        state.setIsHighPriority(false);
        if (state.getTaskController() != null) {
            state.getTaskController().cancel();
        }
        repopulatePanel(state, ImpressionPanelState.ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON);
    }

    /**
     * Submits an impression to the server asynchronously. If the submission is successful the local panel is repopulated
     * with the full set of impressions. If the submission fails an error is shown and an in-transit impression is
     * redisplayed.
     * 
     * @param state
     *            State of the order.
     * @param impressionTextValue
     *            Impression to submit.
     * @param isHighPriorityValue
     *            True if it is a high priority alert.
     */
    static void submitImpression(final ImpressionPanelState state, String impressionTextValue,
            final boolean isHighPriorityValue) {
        // Trimming first means whitespace-only text counts as blank and returns before the panel
        // changes.
        if (impressionTextValue != null) {
            impressionTextValue = impressionTextValue.trim();
        }
        if (StringCheck.isStringBlank(impressionTextValue)) {
            DebugManager.getDefault().printTrace("Blank impression submission skipped.");
            return;
        }
        DebugManager.getDefault().printTrace(
                "Submitting new impression for "
                        + new WorkflowItemId(state.getOrder().getAccessionNumber(), state.getOrder().getPatient()
                                .getPatientId()));
        // The draft is cleared before sending; the text lives on in the impression object, which
        // the form shows again on failure.
        state.setTemporaryImpressionText(null);
        final WorklistDataService service = WorklistDataServiceRegistry.lookup(state.getOrder());
        final WorklistDataServiceUser user = service.getUser();
        final WorklistImpression impression = createImpression(user.getFirstName(), user.getLastName(), user.getUsername(), impressionTextValue, 
                        user.getTelephone1(), user.getTelephone2(), isHighPriorityValue);
        // Captured now as the dialog owner, used only if at failure time the panel is no longer
        // inside a JFrame.
        final JFrame frame = GuiUtilities.getAncestorOfClass(state.getImpressionFocusableComponent()
                .getComponent(), JFrame.class);
        // The panel shows the impression on top with no form or button until one of the callbacks
        // below repopulates it.
        repopulatePanel(state, ImpressionsPanelOption.SHOW_IN_TRANSIT_IMPRESSION, impression, "");

        // This task is not stored as the state's task controller, so discardImpression cannot
        // cancel a submission in progress.
        CallableUtilities.execute(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                WorklistOrder order = state.getOrder();
                WorkflowItemId workflowItemId = new WorkflowItemId(order.getAccessionNumber(), order.getPatient()
                        .getPatientId());
                long time = System.currentTimeMillis();
                service.getWorkflowServices().addEmergencyImpression(workflowItemId, impression);
                DebugManager.getDefault().printTrace(">> Sending impressions took: " + (System.currentTimeMillis() - time) + " ms");
                return null;
            }
        }, new CallAdapter<Object>() {

            @Override
            public void handleSuccess(Object result) {
                DebugManager.getDefault().printTrace("Successfully submitted impression.");
                // The impression is appended to the local order rather than reloaded from the
                // server, then the panel rebuilds with the New button.
                ImpressionPanelController.appendImpression(state, impression);
                ImpressionPanelController.repopulatePanel(state,
                        ImpressionPanelState.ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON);
            }

            @Override
            public void handleException(Exception e) {
                String errorMessage = getErrorMessage(e);
                reportSubmissionFailure(state, frame, impression, errorMessage);
                DebugManager.getDefault().printException("Error submitting emergency impression", e);
            }

            // Picks the message: an EmergencyImpressionException with a lock owner gives the
            // locked-for-dictation text followed by the owner's name; one without an owner gives
            // the try-again text; any other exception keeps ERROR_DIALOG_TEXT.
            private String getErrorMessage(Exception e) {
                String errorMessage = ERROR_DIALOG_TEXT;
                if (e instanceof EmergencyImpressionException) {
                    EmergencyImpressionException eie = ((EmergencyImpressionException) e);
                    String userWhoLocked = eie.getLockOwner();
                    if (StringUtils.isEmpty(userWhoLocked)) {
                        errorMessage = ImpressionLocalization
                                .getString("ImpressionPanelController.ImpressionTryAgain.Error.Message");
                    } else {
                        errorMessage = ImpressionLocalization
                                .getString("ImpressionPanelController.OrderLockedForDictation.Error.Message1")
                                + ImpressionLocalization
                                        .getString("ImpressionPanelController.OrderLockedForDictation.Error.Message2")
                                + userWhoLocked;
                    }
                }
                return errorMessage;
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Report an submission failure.
     * 
     * @param state
     *            State of the order.
     * @param frame
     *            Owner frame for the impressions dialog box.
     * @param displayedImpression
     *            Impression to display.
     */
    static void reportSubmissionFailure(final ImpressionPanelState state, JFrame frame,
                                        WorklistImpression displayedImpression, String errorMessage) {

        // While the panel is inside a JFrame, the form is reopened with the failed impression and
        // message so the user can retry. Otherwise a modal dialog carries all the details.
        JComponent impressionComponent = state.getImpressionFocusableComponent().getComponent();
        JFrame impressionFrame = GuiUtilities.getAncestorOfClass(impressionComponent, JFrame.class);

        if (impressionFrame != null) {
            repopulatePanel(state, ImpressionPanelState.ImpressionsPanelOption.SHOW_NEW_IMPRESSION_FORM,
                    displayedImpression, errorMessage);
            return;
        }

        WorklistOrder order = state.getOrder();
        Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();
        // Distinct non-null study descriptions of the order's requested procedures, one per HTML
        // line.
        Set<String> descriptions = ExtractorUtilities.collectNonNullDistinctValues(WorklistRequestedProcedure.StudyDescription,
                requestedProcedures);
        String studiesDescription = StringJoin.collectionJoin(descriptions, "<br>");

        // HTML message: the error, then patient name and ID, the accession number, study
        // descriptions, and the impression text, with the alert label added for alert impressions.
        errorMessage = "<html>" + errorMessage
                + "<br><br>"
                + ImpressionLocalization.getString("ImpressionPanelController.SubmissionFailure.Patient.Message")
                + " " + order.getPatient().getFullName() + ", " + order.getPatient().getPatientId()
                + "<br>"
                + ImpressionLocalization.getString("ImpressionPanelController.SubmissionFailure.AccessionNumber.Message")
                + " " + order.getAccessionNumber()
                + "<br><br>"
                + studiesDescription
                + "<br>"
                + ImpressionLocalization.getString("ImpressionPanelController.SubmissionFailure.Impression.Message")
                + " " + displayedImpression.getImpressionText()
                + (displayedImpression.isAlert() ? "<br>" + IS_ALERT_LABEL : "");
        MultiMonitorOptionDialog.showMessageDialog(frame, errorMessage, EMERGENCY_IMPRESSION_ERROR_DIALOG_TITLE,
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * A new impression was successfully created on the server. Append it to the WorklistOrder locally.
     * 
     * @param uiState
     *            State of the order.
     * @param newImpression
     *            The new impression to add.
     */
    static void appendImpression(ImpressionPanelState uiState, WorklistImpression newImpression) {
        // Builds a new list one larger and sets it as the property instead of adding to the
        // existing list; the existing ImpressionList must not be null.
        WorklistOrder order = uiState.getOrder();
        List<WorklistImpression> impressions = order.getProperty(WorklistOrder.ImpressionList);
        List<WorklistImpression> newList = new ArrayList<>(impressions.size() + 1);
        newList.addAll(impressions);
        newList.add(newImpression);
        order.setProperty(WorklistOrder.ImpressionList, newList);
    }

    /**
     * Creates a worklist impression object ready for submission.
     */
    private static WorklistImpression createImpression(String firstName, String lastName, String username, 
            String impressionTextValue, String telephone1, String telephone2, boolean isHighPriorityValue) {

        // The author is built from the given names and username. LastUpdated is the local creation
        // time, shown as the in-transit impression's entered-by date.
        WorklistUser user = new WorklistUser(username, new WorklistPersonName(firstName, lastName));
        WorklistImpression impression = new WorklistImpression();
        impression.setProperty(WorklistImpression.ImpressionText, impressionTextValue);
        impression.setProperty(WorklistImpression.Author, user);
        impression.setProperty(WorklistImpression.LastUpdated, new Date());
        try {
            // The local host name is recorded with the impression; if it cannot be resolved, the
            // failure is logged and an empty string is stored instead.
            impression.setProperty(WorklistImpression.Hostname, InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            DebugManager.getDefault().printException("Could not determine localhost, using the empty string", e);
            impression.setProperty(WorklistImpression.Hostname, StringUtils.EMPTY);
        }
        impression.setProperty(WorklistImpression.Telephone1, telephone1);
        impression.setProperty(WorklistImpression.Telephone2, telephone2);
        impression.setProperty(WorklistImpression.IsAlert, isHighPriorityValue);
        return impression;
    }

    /**
     * Creates a string that represents the title for an impression panel.
     */
    private static String getImpressionTitle(int currentImpressionNumber, int totalImpressionsNumber) {
        // Produces the localized "Impression" label, the number, the "of" label and the total,
        // separated by spaces.
        return ImpressionLocalization.getString("ImpressionPanelController.ImpressionTitle.Impression.Label") + " "
                + currentImpressionNumber + " "
                + ImpressionLocalization.getString("ImpressionPanelController.ImpressionTitle.Of.Label") + " "
                + totalImpressionsNumber;
    }

    /**
     * Gets the list of impressions sorted from the newest to oldest.
     */
    private static List<WorklistImpression> getSortedImpressions(WorklistOrder order) {
        List<WorklistImpression> impressionList = order.getProperty(WorklistOrder.ImpressionList);
        // compareByDate(false) orders newest first, which the countdown numbering in populatePanel
        // depends on.
        return CollectionUtilities.sort(impressionList, WorklistImpression.compareByDate(false));
    }

}
