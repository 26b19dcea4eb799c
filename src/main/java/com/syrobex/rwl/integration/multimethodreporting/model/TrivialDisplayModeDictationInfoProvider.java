/*
 * Answers false to every capability check, giving DisplayModeDictationInfoProvider a stateless
 * default that allows no editing, audio, signing or transcriptionist hand-off.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

final class TrivialDisplayModeDictationInfoProvider implements DisplayModeDictationInfoProvider {

	@Override
	public boolean canEditReport() {
		return false;
	}

	@Override
	public boolean hasAudio() {
		return false;
	}

	@Override
	public boolean canSign() {
		return false;
	}

	@Override
	public boolean sendTextToTranscriptionistSupported() {
		return false;
	}

	@Override
	public boolean canSendToTranscriptionist() {
		return false;
	}
}
