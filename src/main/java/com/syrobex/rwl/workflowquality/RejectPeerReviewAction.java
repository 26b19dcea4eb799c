/*
 * Context-menu action on the to-do table that rejects the selected peer review order. The table
 * framework supplies a context through setContext, and both updateState and actionPerformed read
 * it, so it must be set before either runs or they throw NullPointerException. actionPerformed
 * passes the selected order's accession number to the executor. It then attaches the one handler
 * built in the constructor, which refreshes the table when the task completes.
 */
package com.syrobex.rwl.workflowquality;

import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.syrobex.datamodels.workflowquality.PeerReviewAssignResult;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.tools.lib.concurrent.task.TaskCompleteHandler;
import com.syrobex.tools.lib.concurrent.task.TaskResult;

import java.awt.event.ActionEvent;

public class RejectPeerReviewAction extends TableAction<WorklistOrder, TodoPanelInterface> {

    /**
     * Passed to the base class as the action id and also quoted in the error raised when the
     * action runs with nothing selected.
     */
    static final String ID = "rejectAssignedPeerReview";

    private final PeerReviewTaskExecutor mPeerReviewTaskExecutor;
    /**
     * Built once and reused for every rejection, so each completed task triggers the same table
     * refresh.
     */
    private final TaskCompleteHandler<PeerReviewAssignResult> mRejectTaskCompleteHandler;

    TableActionContext<WorklistOrder, TodoPanelInterface> mContext;

    public RejectPeerReviewAction(PeerReviewTaskExecutor peerReviewTaskExecutor) {
        super(ID);
        mPeerReviewTaskExecutor = peerReviewTaskExecutor;
        mRejectTaskCompleteHandler = createCompleteHandler();

        putValue(NAME, "Reject");
        putValue(SHORT_DESCRIPTION, "Reject this Peer Review request and remove it from your worklist");
    }

    @Override
    public void updateState() {
        // Enabled whenever at least one row is selected, though actionPerformed acts only on the
        // single item returned by getSelectedItem.
        setEnabled(!mContext.getTableSelection().getSelectedItems().isEmpty());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        WorklistOrder worklistOrder = mContext.getTableSelection().getSelectedItem();
        // Catches an invocation with no selection, which updateState should already prevent by
        // disabling the action.
        checkState(worklistOrder != null,
                "Nothing is selected. The action " + ID + "  should be disabled.");
        printTrace("User right clicked menu item [" + getValue(NAME) + "] for assigned Peer Review acc# " +
                worklistOrder.getAccessionNumber());
        mPeerReviewTaskExecutor.rejectPeerReview(worklistOrder.getAccessionNumber())
                               .onComplete(mRejectTaskCompleteHandler);
    }

    @Override
    public void setContext(TableActionContext<WorklistOrder, TodoPanelInterface> context) {
        mContext = context;
    }

    // Refreshes the to-do table once the rejection has completed
    private TaskCompleteHandler<PeerReviewAssignResult> createCompleteHandler() {
        return new TaskCompleteHandler<PeerReviewAssignResult>() {
            @Override
            public void handle(TaskResult<PeerReviewAssignResult> taskResult) {
                // The task result is not inspected, so the table refreshes after a failed
                // rejection as well as a successful one.
                mContext.getTableCallback().refreshResults();
            }
        };
    }

}
