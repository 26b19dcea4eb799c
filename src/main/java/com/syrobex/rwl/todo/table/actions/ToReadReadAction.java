/*
 * Read action for the to-read table, bound to Enter. On invocation it checks that an order is
 * selected, whether the user holds editing credentials for it, and whether it can be opened for
 * dictation. A privileged user whose order cannot be dictated must first accept a view-only
 * prompt. The open info is then fetched, and the user can cancel at that point. Dictatable orders
 * go out as a dictation request with a locking-error handler and next-order mode; all others are
 * opened in unknown mode. updateState also requires the credential and switches the tooltip to
 * match.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.ordercredential.OrderCredential;
import com.syrobex.rwl.ordercredential.OrderCredentialUtils;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.util.WorklistOrderOpenUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ToReadReadAction extends ReadOrderAction {

    /**
     * The simple class name serves as the action id and appears in log and precondition messages.
     */
    public static final String ID = ToReadReadAction.class.getSimpleName();
    public static final String DESCRIPTION = RadWorklistToDoLocalization
            .getString("ToReadReadAction.Read.RightClick.Tooltip");

    private final String mWorklistUsername;
    private final LocalOrderStateTracker mLocalStateTracker;
    private final UserPromptInterface mUserPromptInterface;
    private final OrderCredential mOrderCredential;

    public ToReadReadAction(String worklistUsername, OrderCredential orderCredential,
            LocalOrderStateTracker stateTracker, UserPromptInterface userPromptInterface) {

        // Enter with no modifiers; ViewOnlyAction takes Shift+Enter.
        super(ID, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        mOrderCredential = orderCredential;
        mUserPromptInterface = userPromptInterface;
        mWorklistUsername = worklistUsername;
        mLocalStateTracker = stateTracker;
        putValue(Action.NAME, RadWorklistToDoLocalization.getString("ToReadReadAction.Read.RightClick.Label"));
        putValue(Action.SHORT_DESCRIPTION, DESCRIPTION);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // A null selection makes checkState throw IllegalStateException; updateState keeps the
        // action disabled in that case.
        WorklistOrder order = getContext().getTableSelection().getSelectedItem();
        Preconditions.checkState(order != null, "Nothing is selected. The ToRead tab "
                + ID + " action should be disabled.");

        logLoadOrderMessage(order, getContext().getTableCallback().getPanelUiName(), ID);

        // The credential check takes a list, so the single order is wrapped in a one-element
        // immutable list.
        final boolean userHasEditingPrivileges = mOrderCredential.userHasCredential(ImmutableList.of(order));
        final boolean orderIsOpenableForDictation = WorklistOrderUtils.isOpenableForDictation(order,
                mLocalStateTracker, mWorklistUsername);

        // A privileged user whose order cannot be dictated is asked whether to open it view-only
        if (userHasEditingPrivileges && !orderIsOpenableForDictation
                && !promptForViewOnly(order, mLocalStateTracker, mUserPromptInterface)) {
            // Any answer other than YES aborts here, before any order info is fetched.
            return;
        }

        Optional<UniversalWorkflowItemId> itemId = fetchOrder(order);
        if (!itemId.isPresent()) {
            return;
        }

        // A privileged user with a dictatable order gets dictation. Every other case opens in
        // unknown mode: a privileged user who accepted view-only, or a user without the
        // credential.
        if (userHasEditingPrivileges && orderIsOpenableForDictation) {
            fireDictationRequest(order.getPatient(), itemId.get());
        } else {
            fireOpenInUnknownModeRequest(itemId.get(), order.getPatient(), DO_NOT_SHOW_DIALOG_ON_LOCKING_ERROR);
        }
    }

    /**
     * The open info comes from WorklistOrderOpenUtils using the tracker, the username and the
     * callback's order linker. An absent result is treated as a user cancellation and only traced.
     */
    private Optional<UniversalWorkflowItemId> fetchOrder(WorklistOrder order) {
        Optional<UniversalWorkflowItemId> itemId = WorklistOrderOpenUtils.getOrderOpenInfo(order,
                mLocalStateTracker,
                mWorklistUsername,
                getContext().getTableCallback().getOrderLinker());

        if (!itemId.isPresent()) {
            DebugUtilities.printTrace("User cancelled opening order " + order);
        }
        return itemId;
    }

    @Override
    public void updateState() {

        // The base rule already disables the action when nothing is selected; nothing else needs
        // checking then.
        super.updateState();
        if (!isEnabled()) {
            return;
        }

        // The selection can be non-empty while getSelectedItem is null; such a state disables the
        // action.
        WorklistOrder order = getContext().getTableSelection().getSelectedItem();
        if (order == null) {
            setEnabled(false);
            return;
        }

        final boolean userHasCredential = mOrderCredential.userHasCredential(ImmutableList.of(order));
        setEnabled(userHasCredential);

        // The tooltip explains a missing credential with OrderCredentialUtils.DESCRIPTION and goes
        // back to the normal text once the credential is held.
        if (userHasCredential) {
            putValue(Action.SHORT_DESCRIPTION, DESCRIPTION);
        } else {
            putValue(Action.SHORT_DESCRIPTION, OrderCredentialUtils.DESCRIPTION);
        }
    }

    /**
     * Returns true only for YES_OPTION; NO, cancel or a closed dialog all give false.
     */
    private static boolean promptForViewOnly(WorklistOrder order, LocalOrderStateTracker stateTracker,
            UserPromptInterface upi) {
        String lockMessage = DictationSystemUtilities.buildWarningMessageWithLockOwner(order, stateTracker);
        int result = DictationSystemUtilities.showOpenInViewOnlyModeDialog(order.getAccessionNumber(), lockMessage,
                upi);
        return result == JOptionPane.YES_OPTION;
    }

    private void fireDictationRequest(WorklistPatient patient, UniversalWorkflowItemId itemId) {

        WorklistLockingErrorHandler handler = createWorklistLockingErrorHandler(mUserPromptInterface, patient);
        TableSelection<WorklistOrder> currentSelection = getContext().getTableSelection();
        DebugUtilities.printDebug("Firing dictation request, is current selection first row? "
                + currentSelection.isSelectionOnFirstRow());

        // Next-order mode is on only when an item is selected and the selection is not on the
        // first row. A selection on the third row gives true and records that order as the last
        // opened; a selection on the first row gives false.
        boolean nextOrderMode = currentSelection.getSelectedItem() != null;
        if (currentSelection.isSelectionOnFirstRow()) {
            nextOrderMode = false;
        }
        TodoPanelInterface callback = getContext().getTableCallback();

        // The mode and last opened item are stored on the callback before the dictation request is
        // fired.
        callback.setNextOrderMode(nextOrderMode);
        if (nextOrderMode) {
            callback.setLastOpenedItem(currentSelection.getSelectedItem());
        }

        callback.fireDictationRequest(itemId, patient,
                handler,
                createTabShiftFocusListener());
    }

    /**
     * Keeps the constructor arguments so that each build call creates a fresh action with the same
     * collaborators.
     */
    public static class DefaultToReadReadActionBuilder implements ToReadReadActionBuilder {

        private final String mUsername;
        private final LocalOrderStateTracker mStateTracker;
        private final UserPromptInterface mUserPromptInterface;
        private final OrderCredential mOrderCredential;

        public DefaultToReadReadActionBuilder(String username, OrderCredential orderCredential,
                LocalOrderStateTracker stateTracker,
                UserPromptInterface userPromptInterface) {
            mUsername = username;
            mOrderCredential = orderCredential;
            mStateTracker = stateTracker;
            mUserPromptInterface = userPromptInterface;
        }

        @Override
        public ToReadReadAction build() {
            return new ToReadReadAction(mUsername, mOrderCredential, mStateTracker, mUserPromptInterface);
        }
    }

    /**
     * build is declared to return ReadOrderAction, so other builders can return other read
     * actions.
     */
    public static interface ToReadReadActionBuilder {
        ReadOrderAction build();
    }
}
