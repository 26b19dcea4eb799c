/*
 * Starts diagnostic code fetches through an IvCommunicator by running one of two reusable void
 * tasks on a task executor created per instance. No result is returned to the caller; this class
 * only starts the communicator's fetch calls.
 */
package com.syrobex.rwl.multimethodreporting.diagnosticcoding;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;
import com.syrobex.tools.lib.concurrent.task.VoidResultTask;

public class MultiMethodDiagnosticCodeFetcherImpl implements MultiMethodDiagnosticCodeFetcher {

	private final TaskExecutor mTaskExecutor;
	/**
	 * Reused for each fetchDiagnosticCodes call; only its input and item name change between
	 * calls.
	 */
	private final ExecutableTask<UniversalWorkflowItemId, Void> mFetchCodesTask;
	private final ExecutableTask<Void, Void> mFetchAllCodesTask;

	public MultiMethodDiagnosticCodeFetcherImpl(IvCommunicator ivCommunicator) {
		mTaskExecutor = GuiTaskExecutors.newEDTBackgroundTaskExecutor();

		mFetchCodesTask = createFetchCodesTask(ivCommunicator);
		mFetchAllCodesTask = createFetchAllCodesTask(ivCommunicator);
	}

	@Override
	public void fetchDiagnosticCodingData() {
		// Both tasks share the action name Fetch, so the item name set here is what distinguishes
		// them.
		mFetchAllCodesTask.setItemName("Diagnostic Coding Data").executeWith(mTaskExecutor);

	}

	@Override
	public void fetchDiagnosticCodes(UniversalWorkflowItemId universalWorkflowItemId) {
		// The id must be non-null, since its toString is called to build the item name: the text
		// Diagnostic codes for, followed by the id's text.
		mFetchCodesTask.setInput(universalWorkflowItemId).setItemName("Diagnostic codes for " + universalWorkflowItemId.toString())
				.executeWith(mTaskExecutor);
	}

	private ExecutableTask<UniversalWorkflowItemId, Void> createFetchCodesTask(final IvCommunicator ivCommunicator) {
		return TaskExecutors.newExecutableTask(new VoidResultTask<UniversalWorkflowItemId>() {

			@Override
			protected void executeInternal(UniversalWorkflowItemId universalWorkflowItemId) throws Exception {
				ivCommunicator.fetchDiagnosticCodes(universalWorkflowItemId);
			}
		}).setActionName("Fetch");
	}

	private ExecutableTask<Void, Void> createFetchAllCodesTask(final IvCommunicator ivCommunicator) {
		return TaskExecutors.newExecutableTask(new VoidResultTask<Void>() {

			@Override
			protected void executeInternal(Void input) throws Exception {
				ivCommunicator.fetchDiagnosticCodeData();
			}
		}).setActionName("Fetch");
	}
}
