/*
 * Abstract base for table actions that open the selected worklist order; each subclass supplies
 * actionPerformed, and the rest is shared here. Every helper goes through the table context passed
 * to setContext, so setContext must run before updateState or any fire method, or they hit a null
 * mContext. Open requests are forwarded to the panel callback together with a listener that brings
 * the worklist tab back when the order's tab closes. A locking-error handler either reopens the
 * order or closes it and refreshes the list. A static helper writes a bordered trace line when an
 * order is loaded.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.base.Strings;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.DictationLockErrorUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class ReadOrderAction extends TableAction<WorklistOrder, TodoPanelInterface> {

    /**
     * Shared table context that holds the selection and the panel callback; it stays null until
     * setContext is called.
     */
    TableActionContext<WorklistOrder, TodoPanelInterface> mContext;

    /**
     * Passed as the displayDictationDialogIfLockedForDictation argument of
     * fireOpenInUnknownModeRequest.
     */
    public static final boolean SHOW_DIALOG_ON_LOCKING_ERROR = true;
    public static final boolean DO_NOT_SHOW_DIALOG_ON_LOCKING_ERROR = false;

    /**
     * this constructor will result in a menu entry with no keyboard-shortcut for reading
     */
    public ReadOrderAction(String actionId) {
        this(actionId, null);
    }

    /**
     * @param accelerator
     *            a keyboard shortcut being used to invoke the action
     */
    public ReadOrderAction(String actionId, KeyStroke accelerator) {
        super(actionId);
        // With a null accelerator ACCELERATOR_KEY is never set, so the action has no keyboard
        // shortcut.
        if (accelerator != null) {
            putValue(Action.ACCELERATOR_KEY, accelerator);
        }
    }

    @Override
    public abstract void actionPerformed(ActionEvent event);

    @Override
    public void updateState() {
        // The base rule enables the action whenever at least one row is selected; subclasses can
        // narrow it after calling this.
        boolean selection = !mContext.getTableSelection().getSelectedItems().isEmpty();
        setEnabled(selection);
    }

    @Override
    public void setContext(TableActionContext<WorklistOrder, TodoPanelInterface> context) {
        mContext = context;
    }

    public TableActionContext<WorklistOrder, TodoPanelInterface> getContext() {
        return mContext;
    }

    protected void fireCloseOrderEvent(UniversalWorkflowItemId itemId) {
        mContext.getTableCallback().fireCloseOrderEvent(itemId);
    }

    protected void fireOpenInUnknownModeRequest(UniversalWorkflowItemId itemId, WorklistPatient patient,
            boolean displayDictationDialogIfLockedForDictation) {
        // This callback takes the focus listener as its first argument, while the view and
        // peer-review requests take it last.
        mContext.getTableCallback().fireOpenInUnknownModeRequest(createTabShiftFocusListener(), itemId, patient,
                displayDictationDialogIfLockedForDictation);
    }

    protected void fireOpenInViewModeRequest(UniversalWorkflowItemId itemId, WorklistPatient patient) {
        mContext.getTableCallback().fireOpenInViewModeRequest(itemId, patient, createTabShiftFocusListener());
    }

    protected void fireOpenInPeerReviewModeRequest(UniversalWorkflowItemId itemId, WorklistPatient patient) {
        mContext.getTableCallback().fireOpenInPeerReviewModeRequest(itemId, patient, createTabShiftFocusListener());
    }

    /**
     * A new listener is made for each request; when the order's tab closes it logs the item id and
     * selects the worklist tab through the callback.
     */
    public OrderClosingTabListener createTabShiftFocusListener() {
        return new OrderClosingTabListener() {

            @Override
            public void returnToOriginatingTab(UniversalWorkflowItemId itemId) {
                DebugManager
                        .getDefault()
                        .printTrace(
                                "Setting focus on Worklist since the last patient record tab was closed (" + itemId
                                        + ") and it was launched from there");
                mContext.getTableCallback().selectWorklistTab();

            }
        };
    }

    /**
     * Both lock-error callbacks go through handleError; the prompt interface and patient are
     * captured so that a retry can reopen the same patient.
     */
    protected WorklistLockingErrorHandler createWorklistLockingErrorHandler(final UserPromptInterface upi,
            final WorklistPatient patient) {

        return new WorklistLockingErrorHandler() {

            @Override
            public void lockError(String message, String lockOwner, boolean validateIfLockHasExpired,
                    UniversalWorkflowItemId itemId, boolean attemptOpenInReadOnlyMode) {
                handleError(message, lockOwner, validateIfLockHasExpired, itemId);
            }

            @Override
            public void unknownLockingError(String message, UniversalWorkflowItemId itemId, boolean attemptOpen) {
                // An unknown error passes the localized warning title where a lock owner would go
                // and always asks for the lock-expiry check.
                handleError(message, RadWorklistToDoLocalization.getString("ReadOrderAction.Warning.Error.Title"), true,
                        itemId);
            }

            private void handleError(String message, String lockOwner, boolean validateIfLockHasExpired,
                    UniversalWorkflowItemId itemId) {
                // If the prompt answers true, the order is closed, the list refreshed, and the
                // order reopened in unknown mode with the locking dialog turned off; otherwise the
                // worklist tab is selected and the order closed.
                boolean doAskedBeforeOpening = DictationLockErrorUtilities.doAskBeforeOpening(
                        itemId.getAccessionNumber(), lockOwner, message, validateIfLockHasExpired, upi);
                if (doAskedBeforeOpening) {
                    closeOrderAndRefresh(itemId);
                    fireOpenInUnknownModeRequest(itemId, patient, DO_NOT_SHOW_DIALOG_ON_LOCKING_ERROR);
                } else {
                    closeOnError(itemId);
                }
            }

            private void closeOnError(UniversalWorkflowItemId itemId) {
                getContext().getTableCallback().selectWorklistTab();
                closeOrderAndRefresh(itemId);
            }

            // Closing comes before the refresh, so the refreshed results reflect the closed order.
            private void closeOrderAndRefresh(UniversalWorkflowItemId itemId) {
                fireCloseOrderEvent(itemId);
                getContext().getTableCallback().refreshResults();
            }
        };
    }

    /**
     * Builds one header line from the tab label, accession, patient id, name and action id, framed
     * above and below by '=' borders. The border length is min(120, header length): a 90-character
     * header gets 90 '=' and a 200-character header gets 120.
     */
    protected static void logLoadOrderMessage(WorklistOrder order, String tabLabel, String actionId) {

        StringBuffer buffer = new StringBuffer();

        buffer.append("====[ ");
        buffer.append("Loading order from WorkList(").append(tabLabel).append(")");
        buffer.append(", Acc ").append(order.getAccessionNumber());
        buffer.append(", Pid ").append(order.getPatient().getPatientId());
        buffer.append(", Patient ").append(order.getPatient().getFullName());
        buffer.append(", Action [").append(actionId).append("]");
        buffer.append(" ]====");

        StringBuffer trace = new StringBuffer();
        // Uses the platform line separator, so the banner starts on its own line in the trace.
        final String newLine = System.getProperty("line.separator");
        final String borders = Strings.repeat("=", Math.min(120, buffer.length()));

        trace.append(newLine);
        trace.append(borders);
        trace.append(newLine);
        trace.append(buffer.toString());
        trace.append(newLine);
        trace.append(borders);

        DebugManager.getDefault().printTrace(trace.toString());
    }
}
