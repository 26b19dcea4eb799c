/*
 * Declares five yes/no capability checks for a dictation shown in a display mode, plus a shared
 * default instance that answers false to all of them.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

public interface DisplayModeDictationInfoProvider {
	boolean canEditReport();

	boolean hasAudio();

	boolean canSign();

	boolean sendTextToTranscriptionistSupported();

	boolean canSendToTranscriptionist();

	public static final DisplayModeDictationInfoProvider TRIVIAL_IMPLEMENTATION = new TrivialDisplayModeDictationInfoProvider();
}
