/*
 * Returns a new NoVoiceRecognitionInteractiveDictation on every call, ignoring the audio file and
 * the external id it is given.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.integration.multimethodreporting.standalone.NoVoiceRecognitionInteractiveDictation;

import java.io.File;

/**
 * Creates interactive dictations without voice recognition.
 */
public class NoVoiceRecognitionInteractiveDictationFactory implements InteractiveDictationFactory {

	/**
	 * Neither argument is read, so null values have no effect here.
	 */
	@Override
	public InteractiveDictation createInteractiveDictation(File audioFile, String externalId) {
		return new NoVoiceRecognitionInteractiveDictation();
	}
}
