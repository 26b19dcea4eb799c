package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

/**
 * Allows for interactive dictation
 */
public interface InteractiveDictation extends MultiModalDictation {
	/**
	 * Named true values let calls read as initialize(VOICE_PROCESSED, AUDIO_SILENT) instead of
	 * bare booleans; pass the negation for false.
	 */
	public static final boolean VOICE_PROCESSED = true;
	public static final boolean AUDIO_SILENT = true;

	/**
	 * Initializes the dictation.
	 *
	 * @param voiceProcessed whether or not the dictation was originally recorded in VP
	 *                       mode
	 * @param audioSilent whether or not the dictation is audio silent
	 * @throws InteractiveDictationException if the dictation cannot be initialized
	 */
	void initialize(boolean voiceProcessed, boolean audioSilent) throws InteractiveDictationException;

	/**
	 * Sets the selected template for a dictation.
	 */
	void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate);

	/**
	 * Signals that we are finalizing this document.
	 */
	void finalizeDocument(boolean dictationComplete);

	/**
	 * Tells whether this dictation was recorded in VP mode.
	 */
	boolean wasVoiceProcessed();

}
