/*
 * Table action that lets the user reopen a dictated order for editing. updateState enables it only
 * when an order is selected and its dictation request data is present and recallable.
 * actionPerformed finds the selected order's existing link and asks EditDictationManager to recall
 * the dictation. It passes a requester that runs only after a successful recall: it clears DONE
 * and ADDENDUM_DONE local states for every linked item, refreshes the panel and opens the item, in
 * unknown mode for addenda.
 */
package com.syrobex.rwl.editdictation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.DefaultOrderId;

import java.awt.event.ActionEvent;
import java.util.Objects;

public final class EditDictationAction extends ReadOrderAction {
    /**
     * The simple class name serves as the action id and appears in the load log message and the
     * precondition text.
     */
    private static final String ID = EditDictationAction.class.getSimpleName();

    private final EditDictationManager mEditDictationManager;
    private final UserPromptInterface mUserPromptInterface;
    private final LocalOrderStateTracker mStateTracker;

    public EditDictationAction(EditDictationManager editDictationManager, LocalOrderStateTracker localOrderStateTracker,
            UserPromptInterface userPromptInterface) {
        super(ID, null);

        // All three collaborators are required, so a missing one fails at construction rather than
        // when the user clicks.
        mStateTracker = Objects.requireNonNull(localOrderStateTracker);
        mUserPromptInterface = Objects.requireNonNull(userPromptInterface);
        mEditDictationManager = Objects.requireNonNull(editDictationManager);

        // Label and tooltip come from the edit dictation resource bundle.
        putValue(NAME, EditDictationLocalization.getString("EditDictation.DictatedTabButton.Label"));
        putValue(SHORT_DESCRIPTION, EditDictationLocalization.getString("EditDictation.DictatedTabButton.Tooltip"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Support depends on the current dictation system, which can differ from when updateState
        // ran, so it is checked again here.
        if (!mEditDictationManager.isEditDictationSupported()) {
            DebugUtilities.printTrace("EditEdictationAction is not currently supported");
            return;
        }

        WorklistOrder worklistOrder = getContext().getTableSelection().getSelectedItem();
        // Reaching here with no selection breaks the rule enforced by updateState, so it throws
        // IllegalStateException.
        Preconditions.checkState(worklistOrder != null, "Nothing is selected. The action " + ID + " should be disabled.");

        TodoPanelInterface todoPanel = getContext().getTableCallback();
        logLoadOrderMessage(worklistOrder, todoPanel.getPanelUiName(), ID);

        final DefaultOrderId orderId = new DefaultOrderId(worklistOrder.getPatient().getPatientId(),
                worklistOrder.getAccessionNumber());
        // The lookup uses the patient id plus accession number, so one recall covers every order
        // already linked to the selected one.
        final UniversalWorkflowItemId existingLink = OrderLinkingUtilities
                .getExistingLink(todoPanel.getOrderLinker(), orderId);
        mEditDictationManager.editDictation(existingLink,
                createOpenDictationRequester(worklistOrder, todoPanel),
                mUserPromptInterface);

    }

    private void resetAllLocalStates(UniversalWorkflowItemId workflowItemId) {
        WorklistOrderUtils.extractAllWorkflowItemIdsAsList(workflowItemId)
                .stream()
                .forEach(this::resetLocalState);
    }

    /**
     * Only finished states are cleared: DONE or ADDENDUM_DONE becomes null, and any other state,
     * including null, is left as it is.
     */
    private void resetLocalState(WorkflowItemId workflowItemId) {
        final LocalState localState = mStateTracker.getLocalState(workflowItemId);
        DebugUtilities.printTrace("Adjusting local state for item: " + workflowItemId + " with state: " + localState);
        if (LocalState.DONE.equals(localState) || LocalState.ADDENDUM_DONE.equals(localState)) {
            DebugUtilities.printTrace("Setting state for " + workflowItemId + " to null after recall dictation.");
            mStateTracker.setLocalState(workflowItemId, null);
        }
    }

    @Override
    public void updateState() {
        super.updateState();

        // The parent may already have disabled the action; that decision is kept and no selection
        // check is done.
        if (!isEnabled()) {
            return;
        }

        WorklistOrder worklistOrder = getContext().getTableSelection().getSelectedItem();
        // this action should be disabled if there is nothing selected.
        if (worklistOrder == null) {
            setEnabled(false);
            return;
        }

        // Otherwise enablement follows the selected order's dictation data alone.
        setEnabled(canEditDictation(worklistOrder));
    }

    public static boolean canEditDictation(final WorklistOrder worklistOrder) {
        DebugUtilities.printTrace("Checking canEditDictation for dictationRequestData: "
                + worklistOrder.getDictationRequestData());
        // Orders without dictation request data can never be recalled.
        if (!worklistOrder.getDictationRequestData().isPresent()) {
            return false;
        }

        return worklistOrder.getDictationRequestData().get().isRecallable();
    }

    @VisibleForTesting
    protected EditDictationManager.OpenDictationRequester createOpenDictationRequester(
            final WorklistOrder worklistOrder,
            final TodoPanelInterface todoPanel) {
        // Runs only when EditDictationManager reports a successful recall. Local states are
        // cleared before refreshResults, so the refreshed table no longer shows the linked items
        // as done.
        return (workflowItemId, recallDictationResult) -> {
            resetAllLocalStates(workflowItemId);
            todoPanel.refreshResults();

            // if the study is an addendum, we must open in unknown mode to go to the addendum tab.
            boolean openInUnknownMode = recallDictationResult.isAddendum();

            // openInUnknownMode is always true inside this branch. Non-addendum recalls take the
            // plain dictation request path, which also gets a locking error handler for the
            // patient.
            if (openInUnknownMode) {
                todoPanel.fireOpenInUnknownModeRequest(createTabShiftFocusListener(), workflowItemId,
                        worklistOrder.getPatient(), openInUnknownMode);
            } else {
                todoPanel.fireDictationRequest(workflowItemId,
                        worklistOrder.getPatient(),
                        createWorklistLockingErrorHandler(mUserPromptInterface,
                                worklistOrder.getPatient()),
                        createTabShiftFocusListener());
            }
        };
    }

}
