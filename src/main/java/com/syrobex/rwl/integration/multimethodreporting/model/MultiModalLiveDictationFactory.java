/*
 * Builds live dictations as MultiModalLiveDictation objects. Each one is tied to the component
 * manager and listener given once to this factory's constructor. Callers supply only per-item data
 * on each request: the workflow item id, the study instance UID and the template provider. The
 * factory keeps no other state, so one instance can serve many workflow items.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalLiveDictation;

public class MultiModalLiveDictationFactory implements LiveDictationFactory {
	private final MModalComponentManager mMultiModalManager;
	private final LiveDictationListener mLiveDictationListener;

	public MultiModalLiveDictationFactory(MModalComponentManager multiModalManager,
			LiveDictationListener liveDictationListener) {
		mMultiModalManager = multiModalManager;
		mLiveDictationListener = liveDictationListener;
	}

	@Override
	public LiveDictation createLiveDictation(UniversalWorkflowItemId workflowItemId, String studyInstanceUid,
			SelectedTemplateProvider selectedTemplateProvider) {
		// The task executor is fetched from the manager on every call rather than stored in a
		// field, so each new dictation gets whatever executor the manager reports at that moment.
		return new MultiModalLiveDictation(workflowItemId, mMultiModalManager,
				mMultiModalManager.getMultiModalTaskExecutor(), selectedTemplateProvider, mLiveDictationListener,
				studyInstanceUid);
	}

}
