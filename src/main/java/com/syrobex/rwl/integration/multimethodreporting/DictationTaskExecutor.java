/*
 * Sends sign-report and send-to-transcriptionist requests for a work item through an
 * IvCommunicator, running them on an executor from newEDTBackgroundTaskExecutor. The constructor
 * builds each operation once as an executable task, and every call reuses that task by setting its
 * input and item name and then executing it. An exception thrown by the communicator is passed to
 * the logging exception handler.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import static com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors.newEDTBackgroundTaskExecutor;
import static com.syrobex.tools.lib.concurrent.task.TaskExecutors.newExecutableTask;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.VoidResultTask;

public class DictationTaskExecutor {

    /**
     * A single executor is shared by both operations.
     */
    private final TaskExecutor mTaskExecutor = newEDTBackgroundTaskExecutor();
    private final ExecutableTask<UniversalWorkflowItemId, Void> mSignTask;
    private final ExecutableTask<UniversalWorkflowItemId, Void> mSendToTranscriptionistTask;

    public DictationTaskExecutor(final IvCommunicator communicator) {
        mSignTask = createSignTask(communicator);
        mSendToTranscriptionistTask = createSendToTranscriptionistTask(communicator);
    }

    /**
     * universalId.toString() throws NullPointerException on a null ID before anything is
     * scheduled.
     */
    public void signReport(UniversalWorkflowItemId universalId) {
        ExecutableTask<UniversalWorkflowItemId, Void> task = mSignTask
                .setInput(universalId)
                .setItemName("Dictation for " + universalId.toString());
        task.executeWith(mTaskExecutor);
    }

    public void sendToTranscriptionist(UniversalWorkflowItemId universalId) {
        ExecutableTask<UniversalWorkflowItemId, Void> task = mSendToTranscriptionistTask
                .setInput(universalId)
                .setItemName("Dictation for " + universalId.toString());
        task.executeWith(mTaskExecutor);
    }

    /**
     * The action name set here labels the task together with the item name set on each call.
     */
    private ExecutableTask<UniversalWorkflowItemId, Void> createSendToTranscriptionistTask(final IvCommunicator communicator) {
        return newExecutableTask(new VoidResultTask<UniversalWorkflowItemId>() {
            @Override
            protected void executeInternal(UniversalWorkflowItemId input) throws Exception {
                communicator.sendToTranscriptionist(input);
            }
        })
                .setActionName("Send to transcriptionist")
                .onException(TaskExceptionHandler.LOGGING_HANDLER);
    }

    private ExecutableTask<UniversalWorkflowItemId, Void> createSignTask(final IvCommunicator communicator) {
        return newExecutableTask(new VoidResultTask<UniversalWorkflowItemId>() {
            @Override
            protected void executeInternal(UniversalWorkflowItemId input) throws Exception {
                communicator.signReport(input);
            }
        })
                .setActionName("Sign report")
                .onException(TaskExceptionHandler.LOGGING_HANDLER);
    }

}
