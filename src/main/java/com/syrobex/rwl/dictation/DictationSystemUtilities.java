/*
 * Static helpers that build the dictation audio panel's actions, decide whether an order can be
 * dictated and why not, turn lock state into localized warning and error text, and ask the user to
 * confirm saving silent audio or signing with audio. buildMediatorDictationPanel wires a
 * mark-as-dictated action to a merged open-order action, which listens to its source action and
 * lock delegate so that their enabled flags follow each other. When a DictationLockController's
 * lock attempt has failed, warnings come from its LastError; otherwise they come from the order's
 * state and lock owners. The silence checks reduce audio to a single silence flag and prompt only
 * when the audio is silent.
 */
package com.syrobex.rwl.dictation;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.syrobex.audio.ui.AcquireLockDelegate;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.ThirdPartyDictationAudioPanel;
import com.syrobex.audio.ui.WarningPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.ordercredential.NoCredentialPanel;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Holds only static members and the nested LoadingPanel, so it keeps no instance state; the
 * constants below are read from DictationLocalization once, when the class loads.
 */
public class DictationSystemUtilities {

    /**
     * Public so other code can append it; checkServiceAvailable adds it straight after the period
     * that closes the unsupported-system sentence.
     */
    public static final String CONTACT_ADMIN = DictationLocalization.getString("DictationSystemUtilities.ContactAdmin.Message"); // NOI18N

    private static final String ORDER_CANNOT_BE_DICTATED_BECAUSE = DictationLocalization.getString("DictationSystemUtilities.OrderCannotBeDictatedBecause.Message"); // NOI18N

    private static final String DICTATION_ACTION = DictationLocalization.getString("DictationSystemUtilities.Dictation.Action"); // NOI18N

    private static final String ADDENDUM_ACTION = DictationLocalization.getString("DictationSystemUtilities.Addendum.Action"); // NOI18N

    private static final String TO_DICTATE_THIS_ORDER = DictationLocalization.getString("DictationSystemUtilities.ToDictateThisOrder.Message"); // NOI18N

    /**
     * Formatted by buildLockingErrorMessage with two arguments in this order: the error type's
     * noun, then the lock owner.
     */
    @VisibleForTesting
    static final String THE_OWNER_FORMAT_STRING = DictationLocalization.getString("DictationSystemUtilities.TheOwnerIs.Format");

    /**
     * Padded with a space on both sides so it can sit between a title and an accession number
     * without further separators.
     */
    static final String FOR = " " + DictationLocalization.getString("DictationSystemUtilities.For.Message") + " ";

    /**
     * Ends with a space so the error title appended after it in buildLockingErrorMessageTitle does
     * not run into the word.
     */
    static final String WARNING = DictationLocalization.getString("DictationSystemUtilities.Warning.Message") + " ";

    static final String NOT_YET_COMPLETED = DictationLocalization.getString("DictationSystemUtilities.NotYetCompleted.Message");

    static final String ALREADY_DICTATED = DictationLocalization.getString("DictationSystemUtilities.AlreadyDictated.Message");

    /**
     * The two localized parts are joined with no separator, so any spacing between them must be in
     * the localized text itself.
     */
    static final String IN_TRANSITION = DictationLocalization.getString("DictationSystemUtilities.InTransition1.Message")
            + DictationLocalization.getString("DictationSystemUtilities.InTransition2.Message"); // NOI18N

    /**
     * Takes one argument, the phrase from getUserFriendlyLockTypeMessage; for "reserved" the
     * result ends in "reserved.".
     */
    static final String ORDER_CANNOT_BE_DICTATED_BECAUSE_STATE = ORDER_CANNOT_BE_DICTATED_BECAUSE + "%s.";

    /**
     * Takes two arguments in order: the lock type phrase, then the lock owner or comma-joined
     * owners.
     */
    static final String ORDER_CANNOT_BE_DICTATED_BECAUSE_STATE_OWNER = ORDER_CANNOT_BE_DICTATED_BECAUSE + "%s "
            + DictationLocalization.getString("DictationSystemUtilities.OrderCannotBeDictatedBecauseStateOwner.By.Message") + " %s.";

    /**
     * Embeds the same DICTATION_ACTION label used as the merged open-order action's name, so the
     * message names the button the user sees.
     */
    static final String UNSAVED_DICTATION = DictationLocalization.getString("DictationSystemUtilities.UnsavedDictation1.Message") + " " + DICTATION_ACTION + " "
            + DictationLocalization.getString("DictationSystemUtilities.UnsavedDictation2.Message");

    static final String VIEW_ONLY_WARNING = DictationLocalization.getString("DictationSystemUtilities.ViewOnlyWarning.Message"); // NOI18N

    static final String UNSAVED_ADDENDUM = DictationLocalization.getString("DictationSystemUtilities.UnsavedAddendum1.Message") + " " + ADDENDUM_ACTION + " "
            + DictationLocalization.getString("DictationSystemUtilities.UnsavedAddendum2.Message");

    /**
     * Default phrase, used when the lock type is blank and also for the "dictatable" lock type.
     */
    private static final String LOCKED_OR_RESERVED_MSG = "locked or reserved"; // NOI18N

    /**
     * Builds the dictation panel with up to three actions. The next-order toggle exists only when
     * hasNextOrder reports it available; otherwise it is null, and extractIsCheckboxSelected then
     * treats next-order as unselected. The mark-as-dictated action's enabled state is set twice:
     * first from openOrderDelegateEnabled, then after the panel exists, from whether an open-order
     * action was merged.
     */
    public static ThirdPartyDictationAudioPanel buildMediatorDictationPanel(
            PreferenceNodeInterface preferences,
            DictationAudioPanelListener panelListener,
            AcquireLockDelegate openOrderDelegate,
            boolean openOrderDelegateEnabled,
            Action openOrderAction,
            boolean isAddendumPanel,
            DictationSystemFactory.HasNextOrder hasNextOrder) {
        Action nextOrderToggleButtonAction;
        if (hasNextOrder.isAvailable()) {
            nextOrderToggleButtonAction = DictationAudioPanelBuilder.buildNextOrderToggleButtonAction(preferences);
        } else {
            nextOrderToggleButtonAction = null;
        }
        Action markAsDictatedAction = createMarkAsDictatedAction(panelListener, nextOrderToggleButtonAction);
        if (markAsDictatedAction != null) {
            markAsDictatedAction.setEnabled(openOrderDelegateEnabled);
        }

        final Action mergedOpenOrderAction;
        // An addendum panel always gets a merged open-order action; a dictation panel gets one
        // only while the delegate is disabled, and null otherwise.
        if (isAddendumPanel) {
            mergedOpenOrderAction = mergeOpenOrderAction(openOrderAction, markAsDictatedAction, openOrderDelegate);
        } else {
            mergedOpenOrderAction = openOrderDelegateEnabled ? null : mergeOpenOrderAction(openOrderAction, markAsDictatedAction, openOrderDelegate);
        }
        ThirdPartyDictationAudioPanel audioPanel = new ThirdPartyDictationAudioPanel(mergedOpenOrderAction, markAsDictatedAction, nextOrderToggleButtonAction, AudioPanelMode.DICTATION);
        if (markAsDictatedAction != null) {
            // Final rule: mark-as-dictated is enabled exactly when there is no merged open-order
            // action. Example: dictation panel with delegate enabled gives null, so
            // mark-as-dictated is enabled; any addendum panel leaves it disabled.
            markAsDictatedAction.setEnabled(mergedOpenOrderAction == null);
        }

        return audioPanel;
    }


    /**
     * The lock request button says whether the order already holds recorded audio, which the
     * dictation keeps once the lock is granted. Once the lock has been asked for, it is disabled.
     */
    static void updateLockOrderDictateButtonText(DictationLockController dictationLockController,
            StreamerState streamerState, JButton lockOrderDictateButton) {
        lockOrderDictateButton.setText(DictationLocalization.getString(streamerState.hasAudioContent()
                ? "DictationSystemUtilities.LockForDictationWithAudio.Button.Name"
                : "AsynchronousDictationSystemUtilities.LockForDictation.Button.Name"));
        lockOrderDictateButton.setEnabled(!dictationLockController.isStarted());
    }

    /**
     * A null LocalState means the order has no tracked local state, which disables the done
     * action; any non-null state enables it.
     */
    public static void updateDoneAction(
            Action doneAction,
            LocalState localState) {
        doneAction.setEnabled(localState != null);
    }

    /**
     * Returns one action that is enabled while either the lock delegate can begin an edit or the
     * plain open-order action is enabled. On click it prefers the delegate and falls back to the
     * plain action. The listeners added in its initializer stay registered on both sources, so
     * this action keeps tracking them for as long as they hold it.
     */
    private static Action mergeOpenOrderAction(final Action openOrderAction, final Action markAsDictatedAction, final AcquireLockDelegate openOrderDelegate) {

        return new AbstractAction() {
            {
                putValue(NAME, DICTATION_ACTION);
            }

            {
                // Only changes to the "enabled" property trigger a recompute; other property
                // changes on the open-order action are ignored.
                openOrderAction.addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        if ("enabled".equals(evt.getPropertyName())) {
                            updateEnableState();
                        }
                    }
                });
                // The delegate's events carry no property-name filter, so any change it reports
                // triggers a recompute.
                openOrderDelegate.addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent event) {
                        updateEnableState();
                    }
                });
                // Syncs once at construction so the action starts with the right enabled state
                // before any event arrives.
                updateEnableState();
            }

            @Override
            public void actionPerformed(ActionEvent ev) {
                // Both actions are disabled before editBegins, so a second click cannot start the
                // edit again until a later delegate or enabled event recomputes this action's
                // state through updateEnableState.
                if (openOrderDelegate.getEnableState()) {
                    markAsDictatedAction.setEnabled(false);
                    setEnabled(false);
                    openOrderDelegate.editBegins();
                } else {
                    // Fallback path passes the same event on unchanged to the plain open-order
                    // action.
                    openOrderAction.actionPerformed(ev);
                }
            }

            // Runs once at construction and then on each change event.
            private void updateEnableState() {
                setEnabled(openOrderDelegate.getEnableState() || openOrderAction.isEnabled());
            }
        };
    }

    /**
     * Completes the dictation through the listener with addendum false and a standard closing
     * intention. The next-order flag is read from the checkbox action each time the action is
     * clicked, not when it is created.
     */
    public static AbstractAction createMarkAsDictatedAction(final DictationAudioPanelListener listener, final Action nextOrderCheckboxAction) {
        return new AbstractAction() {
            {
                putValue(NAME, DictationLocalization.getString("DictationSystemUtilities.MarkAsDictated.Label"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                listener.dictationCompleted(null, null, extractIsCheckboxSelected(nextOrderCheckboxAction), false, ClosingIntention.STANDARD_CLOSING_INTENTION);
            }
        };
    }

    /**
     * Mirrors openAddendumAction's enabled state through a listener. Until the first "enabled"
     * event arrives, this action keeps AbstractAction's default enabled state instead of copying
     * the source's current one.
     */
    public static Action createOpenAddendumAction(final DictationAudioPanelListener listener, final Action openAddendumAction, final Action doneButtonAction, final String tooltip) {
        return new AbstractAction() {
            {
                putValue(NAME, DictationLocalization.getString("DictationSystemUtilities.StartAddendum.Label"));
                putValue(SHORT_DESCRIPTION, tooltip);
                openAddendumAction.addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        if ("enabled".equals(evt.getPropertyName())) {
                            setEnabled((Boolean) evt.getNewValue());
                        }
                    }
                });
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The listener is told first, then the click is forwarded; afterwards the enabled
                // flag is read again so this action matches whatever state the forwarded call left
                // behind.
                listener.startAddendum();
                openAddendumAction.actionPerformed(e);
                setEnabled(openAddendumAction.isEnabled());
                // The done action is optional; when it is null, only the addendum actions are
                // updated.
                if(doneButtonAction != null) {
                    doneButtonAction.setEnabled(true);
                }
            }
        };
    }

    /**
     * Completes the dictation as an addendum, with the next-order flag always false, so finishing
     * an addendum never requests a next order.
     */
    public static Action createFinishAddendumAction(final DictationAudioPanelListener listener) {
        return new AbstractAction() {
            {
                putValue(NAME, DictationLocalization.getString("DictationSystemUtilities.MarkAddendumAsFinished.Label"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                listener.dictationCompleted(null, null, false, true, ClosingIntention.STANDARD_CLOSING_INTENTION);
            }
        };
    }

    /**
     * A null action yields false. A non-null action must have SELECTED_KEY set, because unboxing a
     * null value throws a NullPointerException.
     */
    static boolean extractIsCheckboxSelected(Action isCheckboxSelectedAction) {
        boolean checkboxSelected = false;
        if (isCheckboxSelectedAction != null) {
            checkboxSelected = (Boolean) isCheckboxSelectedAction.getValue(Action.SELECTED_KEY);
        }
        return checkboxSelected;
    }

    /**
     * An order counts as attempted unless its local state is unstarted or long-term parked; both
     * must be ruled out, so a parked order reads as never attempted.
     */
    public static boolean hasLockBeenAttempted(WorkflowItemId id, LocalOrderStateTracker localOrderStateTracker) {
        LocalState localState = localOrderStateTracker.getLocalState(id);
        LocalState.checkExpectedStates(13);
        return !LocalStateTrackerUtilities.isUnstarted(localState) && (localState != LocalState.LONG_TERM_PARKED);
    }

    /**
     * Checks each workflow item behind the universal id and returns true at the first one
     * attempted; an empty id list yields false.
     */
    public static boolean hasLockBeenAttempted(UniversalWorkflowItemId id, LocalOrderStateTracker localOrderStateTracker) {
        List<WorkflowItemId> workflowItemIds = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(id);
        for (WorkflowItemId workflowItemId : workflowItemIds) {
            if (hasLockBeenAttempted(workflowItemId, localOrderStateTracker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds WARNING + title, then FOR + accession number when the accession is not blank.
     * Example: title "Locked" with accession "A1" gives the warning word, "Locked", the padded
     * "for" word, then "A1"; a blank accession ends the title after "Locked".
     */
    public static String buildLockingErrorMessageTitle(DictationLockErrorTypeInfo errorTypeInfo, String accessionNumber) {
        StringBuilder builder = new StringBuilder();

        builder.append(WARNING);
        builder.append(errorTypeInfo.getTitle());

        if (!StringCheck.isStringBlank(accessionNumber)) {
            builder.append(FOR + accessionNumber);
        }

        return builder.toString();
    }

    /**
     * Maps lock type codes to phrases for the warning text. The literal sits on the left of each
     * equals call, so a null lockType matches nothing and gives "unknown" rather than throwing.
     */
    static String getUserFriendlyLockTypeMessage(String lockType) {
        final String messageType;
        if ("dictatable".equals(lockType)) { // NOI18N
            messageType = LOCKED_OR_RESERVED_MSG;
        } else if ("dictate-reserved".equals(lockType)) { // NOI18N
            messageType = "reserved";
        } else if ("dictate-locked".equals(lockType)) { // NOI18N
            messageType = "being dictated";
        } else if ("dictate-parked".equals(lockType)) { // NOI18N
            messageType = "saved as draft";
        } else if ("FailedLockFinalReportAvailable".equals(lockType)) {
            messageType = "dictated with a final report";
        } else if ("FailedLockPreliminaryReportAvailable".equals(lockType)) {
            messageType = "dictated with a preliminary report";
        } else if ("FailedLockOrderCancelled".equals(lockType)) {
            messageType = "cancelled";
        } else {
            messageType = "unknown";
        }
        return messageType;
    }

    /**
     * Default variant, whose base text is the error type's full error message.
     */
    public static String buildLockingErrorMessage(String lockOwner, DictationLockErrorTypeInfo errorTypeInfo) {
        return buildLockingErrorMessage(lockOwner, errorTypeInfo, () -> {
            return errorTypeInfo.getErrorMessage();
        });
    }

    /**
     * Variant that starts with only the detected message and adds a newline, so any owner sentence
     * begins on its own line.
     */
    public static String buildLockingErrorMessageFromDetectedMessageOnly(String lockOwner, DictationLockErrorTypeInfo errorTypeInfo) {
        return buildLockingErrorMessage(lockOwner, errorTypeInfo, () -> {
            return errorTypeInfo.getDetectedMessage() + "\n";
        });
    }

    /**
     * The supplier is called first and its text always leads; the owner sentence is appended only
     * for a valid owner. Example: owner "no owner" returns just the supplier's text.
     */
    public static String buildLockingErrorMessage(String lockOwner, DictationLockErrorTypeInfo errorTypeInfo, Supplier<String> customLockErrorMessage) {
        StringBuilder builder = new StringBuilder();

        builder.append(customLockErrorMessage.get());
        if (isValidLockOwner(lockOwner)) {
            builder.append(String.format(THE_OWNER_FORMAT_STRING, errorTypeInfo.getNoun(), lockOwner));
        }

        return builder.toString();
    }

    /**
     * Checks run in order and the first match wins: transition state, then isBeforeCm, then
     * already dictated; only an order that passes all three gets a message built from its lock
     * owners and lock type.
     */
    public static String buildWarningMessageWithLockOwner(WorklistOrder order, LocalOrderStateTracker localOrderStateTracker) {
        LocalState.checkExpectedStates(13);
        if (WorklistOrderUtils.isTransitionState(order, localOrderStateTracker)) {
            return IN_TRANSITION;

        } else if (WorklistOrderUtils.isBeforeCm(order)) {
            return NOT_YET_COMPLETED;

        } else if (WorklistOrderUtils.hasBeenDictated(order, localOrderStateTracker)) {
            return ALREADY_DICTATED;

        } else {
            return buildWarningMessageForOrder(order);
        }
    }

    private static String buildWarningMessageForOrder(WorklistOrder order) {
        // Several lock owners are joined into one comma-separated string, so the message names
        // them all in a single owner slot.
        String lockOwner = StringJoin.collectionJoin(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.getLockOwnersUsernames(order), ", ");
        String lockType = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.getLockType(order);
        return buildWarningMessage(lockOwner, lockType);
    }

    @VisibleForTesting
    static String buildWarningMessage(String lockOwner, String lockType) {
        LocalState.checkExpectedStates(13);

        String lockTypeMessage = LOCKED_OR_RESERVED_MSG;

        if (!StringCheck.isStringBlank(lockType)) {
            lockTypeMessage = getUserFriendlyLockTypeMessage(lockType);
        }

        if (isValidLockOwner(lockOwner)) {
            return String.format(ORDER_CANNOT_BE_DICTATED_BECAUSE_STATE_OWNER, lockTypeMessage, lockOwner);
        } else {
            return String.format(ORDER_CANNOT_BE_DICTATED_BECAUSE_STATE, lockTypeMessage);
        }
    }

    /**
     * Blank owners and the literal "no owner" are both treated as absent; any other text counts as
     * an owner.
     */
    private static boolean isValidLockOwner(String lockOwner) {
        if (StringCheck.isStringBlank(lockOwner)) {
            return false;
        } else if ("no owner".equals(lockOwner)) { // NOI18N
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cancels any running lock attempt before showing the no-credential panel; a null controller
     * is skipped.
     */
    public static AsynchronousDictationSystemUtilities.AudioPanel buildNoCredentialPanel(DictationLockController lockController) {
        if (lockController != null) {
            lockController.cancel();
        }
        return new NoCredentialPanel();
    }

    public static AsynchronousDictationSystemUtilities.AudioPanel buildWarningPanel(WorklistOrder order, DictationLockController lockController, LocalOrderStateTracker localOrderStateTracker) {
        String warningMessage = buildWarningMessage(order, lockController, localOrderStateTracker);
        return new WarningPanel(warningMessage);
    }

    /**
     * Errors that are not lock errors return the controller's raw unknown-error string unchanged;
     * lock errors reuse the owner and lock state that LastError recorded.
     */
    public static String buildWarningMessage(DictationLockController lockController) {
        final LastError lastError = lockController.getLastError();
        if (!lastError.isLockError()) {
            return lastError.mUnknownErrorString;
        }
        final String lockHolder = lastError.mLockOwner;
        final String lockType = lastError.mLockState;

        return buildWarningMessage(lockHolder, lockType);
    }

    /**
     * Decision table: with no controller, show the warning panel. If the controller's IO is still
     * running, the state comes from the order through the given algorithm. Once IO has finished:
     * dictating gives DICTATION, a failed lock attempt gives WARNING_PANEL, and neither throws
     * IllegalStateException.
     */
    public static OrderDictationState determineThirdPartyOrderDictationState(
            WorklistOrder order,
            UniversalWorkflowItemId id, Optional<DictationLockController> dictationLockController,
            AbstractDictationSystem.OrderDictationStateAlgorithm computeOrderDictationStateFromOrderAlgorithm) {
        if (!dictationLockController.isPresent()) {
            return OrderDictationState.WARNING_PANEL;
        }
        if (!DefaultDictationLockController.isIoFinished(dictationLockController.get())) {
            return computeOrderDictationStateFromOrderAlgorithm.computeOrderDictationStateFromOrder(order, id);
        } else if (dictationLockController.get().isDictating()) {
            return OrderDictationState.DICTATION;
        } else if (dictationLockController.get().hasLockingAttemptFailed()) {
            return OrderDictationState.WARNING_PANEL;
        } else {
            throw new IllegalStateException("a Dictation lock controller must be locked or unable to get the lock if it is finished its IO.");
        }
    }

    public static String createUnsavedDictationMessage(boolean isAddendum) {
        if (isAddendum) {
            return UNSAVED_ADDENDUM;
        } else {
            return UNSAVED_DICTATION;
        }
    }

    /**
     * Empty audio returns false with a trace and no prompt. Otherwise the whole buffer, from 0 to
     * the streamer's length, is copied and checked with the default silence test.
     */
    public static boolean shouldSaveAudioAndWarn(StreamerState streamerState, SendSilentDictationApprover silentDictationApprover) {
        if (!streamerState.hasAudioContent()) {
            DebugManager.getDefault().printTrace("Empty audio content, save skipped.");
            return false;
        }

        byte[] audioBytes = streamerState.getCopyOfAudio(0, streamerState.getLength());
        AudioFormat format = streamerState.getAudioFormat();
        return shouldSaveAudioAndWarn(audioBytes, format, silentDictationApprover);
    }

    /**
     * Same as the two-argument form, but passes the given silence threshold on to
     * AudioUtilities.isSilence.
     */
    public static boolean shouldSaveAudioAndWarn(StreamerState streamerState, SendSilentDictationApprover silentDictationApprover, int silenceThreshold) {
        if (!streamerState.hasAudioContent()) {
            DebugManager.getDefault().printTrace("Empty audio content, save skipped.");
            return false;
        }

        byte[] audioBytes = streamerState.getCopyOfAudio(0, streamerState.getLength());
        AudioFormat format = streamerState.getAudioFormat();
        return shouldSaveAudioAndWarn(audioBytes, format, silentDictationApprover, silenceThreshold);
    }

    public static boolean shouldSaveAudioAndWarn(byte[] audioBytes, AudioFormat format, SendSilentDictationApprover silentDictationApprover) {
        return shouldSaveAudioAndWarn(AudioUtilities.isSilence(audioBytes, format), silentDictationApprover);
    }

    public static boolean shouldSaveAudioAndWarn(byte[] audioBytes, AudioFormat format, SendSilentDictationApprover silentDictationApprover, int silenceThreshold) {
        return shouldSaveAudioAndWarn(AudioUtilities.isSilence(audioBytes, format, silenceThreshold), silentDictationApprover);
    }

    /**
     * Non-silent audio is saved without asking; silent audio is saved only if the approver
     * confirms.
     */
    public static boolean shouldSaveAudioAndWarn(boolean isSilence, SendSilentDictationApprover silentDictationApprover) {
        if (!isSilence) {
            return true;
        }

        return silentDictationApprover.confirmSendBlankDictation();
    }

    /**
     * Shows a two-button dialog on the parent's window. Index 0 is the send-blank button; any
     * other selection, such as Cancel at index 1, logs a trace and returns false.
     */
    public static SendSilentDictationApprover createSilentDictationApprover(final Component parent) {
        return new SendSilentDictationApprover() {

            @Override
            public boolean confirmSendBlankDictation() {

                String message = DictationLocalization.getString("DictationSystemUtilities.SendBlankDictation.Dialog1.Message")
                        + DictationLocalization.getString("DictationSystemUtilities.SendBlankDictation.Dialog2.Message")
                        + DictationLocalization.getString("DictationSystemUtilities.SendBlankDictation.Dialog3.Message");

                int selection = MultiMonitorOptionDialog.showOptionDialog(SwingUtilities.getWindowAncestor(parent), message,
                        DictationLocalization.getString("DictationSystemUtilities.BlankDictation.OptionDialog.Title"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        new String[] { DictationLocalization.getString("DictationSystemUtilities.SendBlankDictation.Button.Name"),
                                DictationLocalization.getString("DictationSystemUtilities.Cancel.Button.Name") },
                        DictationLocalization.getString("DictationSystemUtilities.Cancel.Button.InitValue"));

                if (selection != 0) {
                    DebugManager.getDefault().printTrace("Silent audio content, save cancelled by user.");
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Same dialog pattern as the silent approver: only index 0, the sign-report button, confirms;
     * any other selection logs a trace and returns false.
     */
    public static SignDictationWithAudioApprover createSignDictationWithAudioApprover(final Component parent) {
        return new SignDictationWithAudioApprover() {

            @Override
            public boolean confirmSignDictationWithAudio() {

                String message = DictationLocalization.getString("DictationSystemUtilities.SignDictationWithAudio.Dialog1.Message")
                        + DictationLocalization.getString("DictationSystemUtilities.SignDictationWithAudio.Dialog2.Message");

                int selection = MultiMonitorOptionDialog.showOptionDialog(SwingUtilities.getWindowAncestor(parent), message,
                        DictationLocalization.getString("DictationSystemUtilities.IgnoreAudio.OptionDialog.Title"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        new String[] { DictationLocalization.getString("DictationSystemUtilities.SignReport.Button.Name"), DictationLocalization.getString("DictationSystemUtilities.Cancel.Button.Name") },
                        DictationLocalization.getString("DictationSystemUtilities.Cancel.Button.InitValue"));

                if (selection != 0) {
                    DebugManager.getDefault().printTrace("Report with audio content, sign cancelled by user.");
                    return false;
                }
                return true;
            }
        };
    }

    public static AsynchronousDictationSystemUtilities.AudioPanel buildLoadingAudioPanel() {
        return new LoadingPanel();
    }


    /**
     * Loading placeholder that reuses a WarningPanel showing the loading label and reports
     * LOADING_PANEL as its mode, so callers can tell it apart from a real warning.
     */
    static class LoadingPanel implements AsynchronousDictationSystemUtilities.AudioPanel {

        private final WarningPanel mPanel;

        public LoadingPanel() {
            mPanel = new WarningPanel(DictationLocalization.getString("DictationSystemUtilities.Loading.Label"));
        }

        @Override
        public JComponent getComponent() {
            return mPanel.getComponent();
        }

        @Override
        public AudioPanelMode getAudioPanelMode() {
            return AudioPanelMode.LOADING_PANEL;
        }
    }

    /**
     * A null controller means view-only. A controller whose lock attempt failed reports its own
     * last error; otherwise the warning comes from the order's state and lock owners.
     */
    public static String buildWarningMessage(WorklistOrder order, DictationLockController lockController, LocalOrderStateTracker localOrderStateTracker) {
        if (lockController == null) {
            return DictationSystemUtilities.VIEW_ONLY_WARNING;
        } else {
            if (lockController.hasLockingAttemptFailed()) {
                return DictationSystemUtilities.buildWarningMessage(lockController);

            } else {
                return DictationSystemUtilities.buildWarningMessageWithLockOwner(order, localOrderStateTracker);
            }
        }
    }

    /**
     * Always logs the trace first. A null service throws, passing the same unsupported-system
     * message as both constructor arguments.
     */
    public static void checkServiceAvailable(String localizationTrace, Object service, DictationSystemEnum targetSystem) throws DictationSystemFactory.DictationSystemInitializationException {

        DebugUtilities.printTrace(localizationTrace);

        if (service == null) {
            String unavailableErrorMessage = DictationLocalization.getString("DictationSystemUtilities.IntelepacsDoesNotSupportDictationSystem.Message")
                    + DictationSystemLabels.getLabel(targetSystem) + "." + CONTACT_ADMIN; // NOI18N

            throw new DictationSystemFactory.DictationSystemInitializationException(unavailableErrorMessage, unavailableErrorMessage);
        }
    }

    /**
     * Returns whatever showQuestionDialog reports for the options array, whose first entry is view
     * images and second is cancel. The title quotes the order title between two localized parts.
     */
    public static int showOpenInViewOnlyModeDialog(String myOrderTitle, String viewOnlyReason, UserPromptInterface userPromptInterface) {
        String[] options = { DictationLocalization.getString("DictationSystemUtilities.ViewOnly.ViewImages.Button.Name"),
                                    DictationLocalization.getString("DictationSystemUtilities.ViewOnly.Cancel.Button.Name") }; // NOI18N

        String message = viewOnlyReason + DictationLocalization.getString("DictationSystemUtilities.ViewImagesAnyway.Message");

        return userPromptInterface.showQuestionDialog(DictationLocalization.getString("DictationSystemUtilities.OpenOrderToViewImages1.QuestionDialog.Title")
                + " '" + myOrderTitle + "' " + DictationLocalization.getString("DictationSystemUtilities.OpenOrderToViewImages2.QuestionDialog.Title"), message, options);
    }

    /**
     * A null handler makes this a no-op. Otherwise the lock type selects the error info, which
     * supplies the message, the title with the accession number, and whether the order may still
     * be viewed.
     */
    public static void invokeLockErrorHandler(
            String lockHolder,
            String lockType,
            boolean lockViewError,
            UniversalWorkflowItemId id,
            WorklistLockingErrorHandler lockErrorHandler) {
        if (lockErrorHandler == null) {
            return;
        }

        DictationLockErrorTypeInfo errorTypeInfo = DictationLockErrorTypeInfo.getInfoForError(lockType);
        lockErrorHandler.lockError(
                buildLockingErrorMessage(lockHolder, errorTypeInfo),
                buildLockingErrorMessageTitle(errorTypeInfo, id.getAccessionNumber()),
                errorTypeInfo.isOrderViewable(),
                id,
                lockViewError);
    }

    /**
     * A null state or a state without a lock controller counts as not dictating; otherwise the
     * controller decides.
     */
    public static boolean isDictating(DictationState dictationState) {
        if (dictationState == null) {
            return false;
        }
        Optional<DictationLockController> dictationLockControllerOptional = dictationState.getDictationLockController();
        if (dictationLockControllerOptional.isPresent()) {
            return dictationLockControllerOptional.get().isDictating();
        } else {
            return false;
        }
    }

    /**
     * A null state counts as not adding an addendum.
     */
    public static boolean isAddending(DictationState dictationState) {
        if (dictationState == null) {
            return false;
        }
        return dictationState.isAddendumStarted();
    }
}
