/*
 * Stands in for interactive dictation when no voice recognition is available. initialize stores
 * the silent-audio flag, builds a streamer state around a record action that does nothing, and
 * then marks the object initialized. The template, abort, finalize, suspend and resume calls do
 * nothing, and wasVoiceProcessed always returns false. getStreamerState returns null until
 * initialize has run.
 */
package com.syrobex.rwl.integration.multimethodreporting.standalone;

import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Recorder;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public final class NoVoiceRecognitionInteractiveDictation implements InteractiveDictation {
	private StreamerState mStreamerState;
	private boolean mInitialized;
	private boolean mIsAudioSilent;

	@Override
	public void initialize(final boolean isAudioSilent, boolean livePlayback) {
		mIsAudioSilent = isAudioSilent;
		DebugManager.getDefault().printTrace("Default InteractiveDictation is initializing.");
		// The streamer state is built with a record action whose pre-activation step is empty, so
		// starting a recording triggers no extra work; the livePlayback argument is ignored.
		mStreamerState = BasicStreamerState.build(createFakeRecordAction());
		mInitialized = true;
	}

	@Override
	public boolean isInitialized() {
		return mInitialized;
	}

	@Override
	public void setSelectedTemplate(final MultiMethodDictationTemplate template) {
		//Not used
	}

	@Override
	public void abort() {
		// Not used
	}

	@Override
	public void finalizeDocument(boolean newDocument) {
		// Not used
	}

	@Override
	public boolean wasVoiceProcessed() {
		return false;
	}

	@Override
	public void suspend() throws MultiMethodDictationException {
		// Not used
	}

	@Override
	public void resume() throws MultiMethodDictationException {
		// Not used
	}

	@Override
	public StreamerState getStreamerState() {
		return mStreamerState;
	}

	//See createFakeRecordAction in NoVoiceRecognitionLiveDictation, if any functionality is necessary
	private static Recorder.RecordAction createFakeRecordAction() {
		// A new anonymous instance is created on each call; keeping doPreActivateAction empty is
		// what makes the recorder inert here.
		return new Recorder.RecordAction() {
			@Override
			public void doPreActivateAction() {
			}
		};
	}

	@Override
	public boolean isAudioSilent() {
		return mIsAudioSilent;
	}
}
