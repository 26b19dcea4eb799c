/*
 * Single factory method that takes an audio file and an external id and returns an interactive
 * dictation.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import java.io.File;

/**
 * Creates the interactive dictation that plays and edits a dictation's audio file.
 */
public interface InteractiveDictationFactory {

	InteractiveDictation createInteractiveDictation(File audioFile, String externalId);
}
