/*
 * Declares the calls that dictations share: an initialization check, the streamer state, suspend,
 * resume and abort, and an audio-silence query.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

/**
 * What the live and the interactive dictation of a report have in common: a streamer state that
 * can be suspended and resumed.
 */
public interface MultiModalDictation {

	boolean isInitialized();

	/**
	 * Null until the dictation is initialized.
	 */
	StreamerState getStreamerState();

	/**
	 * Suspend, resume and abort each report failure through a checked
	 * MultiMethodDictationException.
	 */
	void suspend() throws MultiMethodDictationException;

	void resume() throws MultiMethodDictationException;

	void abort() throws MultiMethodDictationException;

	boolean isAudioSilent();
}
