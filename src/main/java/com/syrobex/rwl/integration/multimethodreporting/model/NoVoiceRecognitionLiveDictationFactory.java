/*
 * Builds a NoVoiceRecognitionLiveDictation from the workflow item id and the external id, and
 * wires in the single listener given at construction.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.multimethodreporting.standalone.NoVoiceRecognitionLiveDictation;

/**
 * Creates live dictations without voice recognition; all report to the same listener.
 */
public class NoVoiceRecognitionLiveDictationFactory implements LiveDictationFactory {
	private final LiveDictationListener mLiveDictationListener;

	public NoVoiceRecognitionLiveDictationFactory(LiveDictationListener liveDictationListener) {
		mLiveDictationListener = liveDictationListener;
	}

	/**
	 * The selected template provider is not passed on; only the item id, the shared listener and
	 * the external id reach the dictation, in that order.
	 */
	@Override
	public LiveDictation createLiveDictation(UniversalWorkflowItemId workflowItemId, String externalId,
			SelectedTemplateProvider selectedTemplateProvider) {
		return new NoVoiceRecognitionLiveDictation(workflowItemId, mLiveDictationListener, externalId);
	}
}
