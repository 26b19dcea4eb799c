/*
 * Creates one DefaultAddendumController per workflow item. Each one gets the same data service,
 * local order state tracker and executor given at construction, plus the item id and whether the
 * PACS stores linking information.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;

import java.util.concurrent.Executor;

/**
 * Builds DefaultAddendumControllers that share one service, state tracker and serializing
 * executor.
 */
class DefaultAddendumControllerFactory implements DefaultDictationState.AddendumControllerFactory {

	private final WorklistDataService mService;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	private final Executor mSerializingExecutor;

	/**
	 * None of the three arguments is checked for null; they are stored as given and shared by
	 * every controller this factory makes.
	 */
	DefaultAddendumControllerFactory(WorklistDataService service, LocalOrderStateTracker localOrderStateTracker,
			Executor serializingExecutor) {
		mService = service;
		mLocalOrderStateTracker = localOrderStateTracker;
		mSerializingExecutor = serializingExecutor;
	}

	@Override
	public AddendumController create(UniversalWorkflowItemId universalItemId, boolean pacsStoresLinkingInformation) {
		return new DefaultAddendumController(universalItemId, mLocalOrderStateTracker, mService, mSerializingExecutor,
				pacsStoresLinkingInformation);
	}
}
