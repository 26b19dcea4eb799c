/*
 * Loads diagnostic codes and diagnostic coding data through prebuilt logging tasks run on a task
 * executor created per instance, and hands each result to a DiagnosticCodeSynchronizer. For codes,
 * a universal workflow item id is expanded into a list of plain workflow item ids. That list is
 * queried through the worklist workflow service, the result is turned into SelectedDiagnosticCodes
 * with descriptions from the DiagnosticCodingManager, and it is forwarded under the original
 * universal id. For coding data, the manager is asked directly and its Optional result is
 * forwarded unchanged. Each task object is built once in the constructor and reconfigured on every
 * call.
 */
package com.syrobex.rwl.multimethodreporting.diagnosticcoding;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;
import com.syrobex.worklistservice.lib.DiagnosticCodeQueryResult;
import com.syrobex.worklistservice.lib.WorkflowServices10;

import java.util.List;

public class DiagnosticCodeFetcherImpl implements DiagnosticCodeFetcher {

	/**
	 * Built once and reused for every fetchDiagnosticCodes call; its input and success handler are
	 * set again before each execution.
	 */
	private final ExecutableTask<List<WorkflowItemId>, DiagnosticCodeQueryResult> mGetDiagnosticCodesTask;
	private final ExecutableTask<Void, Optional<DiagnosticCodingData>> mGetDiagnosticCodingDataTask;
	private final TaskExecutor mTaskExecutor;
	final DiagnosticCodingManager mDiagnosticCodingManager;
	final DiagnosticCodeSynchronizer mDiagnosticCodeSynchronizer;

	public DiagnosticCodeFetcherImpl(WorklistDataService worklistDataService,
			DiagnosticCodingManager diagnosticCodingManager, DiagnosticCodeSynchronizer diagnosticCodeSynchronizer) {
		// Both fetch methods submit their task to this single executor.
		mTaskExecutor = GuiTaskExecutors.newEDTBackgroundTaskExecutor();

		mDiagnosticCodingManager = diagnosticCodingManager;
		mDiagnosticCodeSynchronizer = diagnosticCodeSynchronizer;

		mGetDiagnosticCodesTask = createGetDiagnosticCodeTask(worklistDataService);
		mGetDiagnosticCodingDataTask = createGetDiagnosticCodingDataTask(diagnosticCodingManager);
	}

	@Override
	public void fetchDiagnosticCodes(final UniversalWorkflowItemId workflowItemId) {
		mGetDiagnosticCodesTask
				.setInput(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(workflowItemId))
				.onSuccess(new TaskResultHandler<DiagnosticCodeQueryResult>() {
					@Override
					public void handle(DiagnosticCodeQueryResult diagnosticCodeQueryResult) {
						// The handler closes over the universal id passed to this call, not the
						// expanded list, so the synchronizer receives results keyed by what the
						// caller asked for.
						mDiagnosticCodeSynchronizer.setSelectedDiagnosticCodes(workflowItemId,
								createSelectedDiagnosticCodes(diagnosticCodeQueryResult.getDiagnosticCodes(),
										mDiagnosticCodingManager));
					}
				})
				.executeWith(mTaskExecutor);
	}

	@Override
	public void fetchDiagnosticCodingData() {
		mGetDiagnosticCodingDataTask.onSuccess(new TaskResultHandler<Optional<DiagnosticCodingData>>() {
			@Override
			public void handle(Optional<DiagnosticCodingData> optionalDiagnosticCodingData) {
				mDiagnosticCodeSynchronizer.setDiagnosticCodeData(optionalDiagnosticCodingData);
			}
		}).executeWith(mTaskExecutor);

	}

	private static ExecutableTask<List<WorkflowItemId>, DiagnosticCodeQueryResult> createGetDiagnosticCodeTask(
			WorklistDataService worklistDataService) {
		// The service is looked up once here; if it is null at construction, every later query
		// returns DiagnosticCodeQueryResult.EMPTY without looking it up again.
		final WorkflowServices10 workflowServices10 = worklistDataService.getWorkflowServices10();

		return TaskExecutors.newExecutableTaskWithLogging(
				new Task<List<WorkflowItemId>, DiagnosticCodeQueryResult>() {
					@Override
					public DiagnosticCodeQueryResult execute(List<WorkflowItemId> workflowItemId) throws Exception {
						if (workflowServices10 == null) {
							return DiagnosticCodeQueryResult.EMPTY;
						}

						return workflowServices10.getDiagnosticCodes(workflowItemId);
					}
				}).setActionName("getDiagnosticCodes").setItemName("Item Ids");
	}

	@SuppressWarnings("PMD.SignatureDeclareThrowsException")
	private ExecutableTask<Void, Optional<DiagnosticCodingData>> createGetDiagnosticCodingDataTask(
			final DiagnosticCodingManager diagnosticCodingManager) {
		return TaskExecutors.newExecutableTaskWithLogging(
				new Task<Void, Optional<DiagnosticCodingData>>() {
					@Override
					public Optional<DiagnosticCodingData> execute(Void input) throws Exception {
						return diagnosticCodingManager.getDiagnosticCodingData();
					}
				}).setActionName("getDiagnosticCodingData");
	}

	static SelectedDiagnosticCodes createSelectedDiagnosticCodes(final ImmutableSet<DiagnosticCode> diagnosticCodes,
			DiagnosticCodingManager diagnosticCodingManager) {
		// An empty set returns the shared empty constant and skips the manager; otherwise, say for
		// two codes, the set is copied into a two-element list in its iteration order and
		// decorated with descriptions.
		if (diagnosticCodes.isEmpty()) {
			return SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES;
		} else {
			return new SelectedDiagnosticCodes(
					diagnosticCodingManager.decorateWithDescription(ImmutableList.copyOf(diagnosticCodes)));
		}
	}
}
