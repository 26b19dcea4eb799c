/*
 * Drives the suspension state machine. refresh queries the server and handleToggleSuspension flips
 * suspension; each cancels earlier tasks and submits one background call through a single task
 * executor. Right after submission the status moves to a transitional value. The task's listener
 * later sets SUSPENDED or RESUMED from the returned boolean. On failure it restores the status
 * held before the call, together with the error that the transitional status names. Every status
 * change is written to the status model and reported to the suspension listener.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionStatus.QUERYING;
import static com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionStatus.RESUMED;
import static com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionStatus.RESUMING;
import static com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionStatus.SUSPENDED;
import static com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionStatus.SUSPENDING;

import com.google.common.base.Optional;
import com.syrobex.rwl.assignmentsuspension.AssignmentSuspensionListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;
import com.syrobex.worklistservice.lib.WorkflowServices7;

import java.util.concurrent.Callable;

public class AssignmentSuspensionPresenter implements AssignmentSuspensionViewModel {

    private final TrackingTaskExecutor mTaskExecutor = new TrackingTaskExecutor();
    final WorkflowServices7 mWorkflowServices;
    final SuspensionStatusModel mSuspensionStatusModel;
    private final AssignmentSuspensionListener mSuspensionListener;

    public AssignmentSuspensionPresenter(WorkflowServices7 workflowServices,
            SuspensionStatusModel suspensionStatusModel, AssignmentSuspensionListener suspensionListener) {

        mWorkflowServices = checkNotNull(workflowServices);
        mSuspensionStatusModel = checkNotNull(suspensionStatusModel);
        mSuspensionListener = suspensionListener;
    }

    @Override
    public void refresh() {
        // The current status is captured before QUERYING overwrites it, so a failed query falls
        // back to it: SUSPENDED, then QUERYING, then SUSPENDED again with the query error.
        querySuspensionAsync(mSuspensionStatusModel.getStatus());
        updateStatus(QUERYING);
    }

    private void querySuspensionAsync(AssignmentSuspensionStatus prevStatus) {
        printTrace("Querying worklist assignment suspension state");
        // Pending tasks from an earlier refresh or toggle are cancelled before the new task is
        // submitted.
        mTaskExecutor.cancelTasks();
        Callable<Boolean> task = createQuerySuspensionTask();
        CallListener<Boolean> taskListener = createTaskListener(prevStatus);
        mTaskExecutor.execute(task, taskListener);
    }

    private Callable<Boolean> createQuerySuspensionTask() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mWorkflowServices.isWorklistAssignmentSuspended();
            }
        };
    }

    public void handleToggleSuspension() {
        // Toggling is refused while the status reports itself transitional; isUserSuspending then
        // accepts only RESUMED or SUSPENDED and throws for anything else.
        checkState(!mSuspensionStatusModel.getStatus().isTransitional());

        // Worked case: from RESUMED, suspending is true and the status becomes SUSPENDING. Success
        // returns true and gives SUSPENDED; failure restores RESUMED with SUSPENDING's error.
        boolean suspending = isUserSuspending();
        changeSuspensionAsync(suspending, mSuspensionStatusModel.getStatus());
        updateStatus(suspending ? SUSPENDING : RESUMING);
    }

    private boolean isUserSuspending() {
        if (mSuspensionStatusModel.getStatus() == RESUMED) {
            return true;
        } else if (mSuspensionStatusModel.getStatus() == SUSPENDED) {
            return false;
        }
        throw new IllegalStateException(mSuspensionStatusModel.getStatus().name());
    }

    private void changeSuspensionAsync(boolean suspending, AssignmentSuspensionStatus prevStatus) {
        printTrace("Changing worklist assignment suspension state to: " + suspending + " ...");
        mTaskExecutor.cancelTasks();
        Callable<Boolean> task = createChangeSuspensionTask(suspending);
        CallListener<Boolean> taskListener = createTaskListener(prevStatus);
        mTaskExecutor.execute(task, taskListener);
    }

    private Callable<Boolean> createChangeSuspensionTask(final boolean isSuspended) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                mWorkflowServices.setWorklistAssignmentSuspended(isSuspended);
                // The requested value is returned so the shared success handler maps it to
                // SUSPENDED or RESUMED exactly as it does a query result.
                return isSuspended;
            }
        };
    }

    private CallListener<Boolean> createTaskListener(final AssignmentSuspensionStatus prevStatus) {
        return new CallAdapter<Boolean>() {
            @Override
            public void handleSuccess(Boolean isSuspended) {
                updateStatus(isSuspended ? SUSPENDED : RESUMED);
            }

            @Override
            public void handleException(Exception ex) {
                // The error comes from the status current when the failure arrives, normally the
                // transitional one set at submission, so a failed query and a failed change report
                // different errors.
                SuspensionTransitionError error = mSuspensionStatusModel.getStatus().getTransitionError();
                printException(error.getLogMessage(), ex);

                updateStatus(prevStatus, error);
            }
        };
    }

    /**
     * Entry point without an error; every overload ends in the three-argument form below.
     */
    final void updateStatus(AssignmentSuspensionStatus status) {
        updateStatus(status, Optional.<SuspensionTransitionError> absent());
    }

    private void updateStatus(AssignmentSuspensionStatus status, SuspensionTransitionError error) {
        updateStatus(status, Optional.of(error));
    }

    private void updateStatus(AssignmentSuspensionStatus status, Optional<SuspensionTransitionError> error) {
        printTrace("Worklist assignment is now " + status);
        mSuspensionStatusModel.setStatus(status, error);
        // Only SUSPENDED reports true; the transitional statuses, including RESUMING, report
        // false.
        mSuspensionListener.assignementSuspended(isSuspended(status));
    }

    private boolean isSuspended(AssignmentSuspensionStatus status) {
        return SUSPENDED == status;
    }

    @Override
    public void close() {
        // Cancels whatever query or change is still tracked, so no listener is left pending after
        // close.
        mTaskExecutor.cancelTasks();
    }

    public interface SuspensionStatusModel {

        AssignmentSuspensionStatus getStatus();

        void setStatus(AssignmentSuspensionStatus aSuspensionStatus, Optional<SuspensionTransitionError> error);
    }
}
