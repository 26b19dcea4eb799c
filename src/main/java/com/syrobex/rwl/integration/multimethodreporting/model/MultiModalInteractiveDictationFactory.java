/*
 * Holds the collaborators given at construction and passes them, together with each call's audio
 * file and external id, into a new MultiModalInteractiveDictation, so every dictation it makes
 * works with the same instances.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.GrammarConfigurator;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalInteractiveDictation;

import java.io.File;

/**
 * Creates interactive dictations driven by the M*Modal recognizer; all share the same component
 * manager, command handler, grammar configurator and editor.
 */
public class MultiModalInteractiveDictationFactory implements InteractiveDictationFactory {
	private final MModalComponentManager mMultiModalManager;
	private final RecognizerCommandHandler mRecognizerCommandHandler;
	private final GrammarConfigurator mGrammarConfigurator;
	/**
	 * Stored as given and handed unchanged to every dictation this factory creates.
	 */
	private final boolean mAllowClickToRecord;
	private final DictationEditor mEditor;

	public MultiModalInteractiveDictationFactory(MModalComponentManager multiModalManager,
			RecognizerCommandHandler recognizerCommandHandler, GrammarConfigurator grammarConfigurator,
			boolean allowClickToRecord, DictationEditor editor) {
		mMultiModalManager = multiModalManager;
		mRecognizerCommandHandler = recognizerCommandHandler;
		mGrammarConfigurator = grammarConfigurator;
		mAllowClickToRecord = allowClickToRecord;
		mEditor = editor;
	}

	/**
	 * A new dictation is built on every call and nothing is cached, so two calls with the same
	 * file yield two separate dictations.
	 */
	@Override
	public InteractiveDictation createInteractiveDictation(File audioFile, String externalId) {
		return new MultiModalInteractiveDictation(audioFile, externalId, mMultiModalManager, mEditor,
				mRecognizerCommandHandler, mGrammarConfigurator, mAllowClickToRecord);
	}
}
