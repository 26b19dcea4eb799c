/*
 * Provides live dictation without voice recognition. It keeps the item id, external id and
 * listener given at construction, and it builds a local streamer state only when initialize is
 * called. requestDraft reports an empty draft to the listener on the Swing event thread.
 * getAudioFile is worked out from the external id alone, and every recognition-specific hook
 * (start, suspend, resume, flushing, draft restore) is empty. getStreamerState stays null until
 * initialize has run.
 */
package com.syrobex.rwl.integration.multimethodreporting.standalone;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.AudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Player;
import com.syrobex.lib.desktoputilities.audio.Recorder;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.UndoableAudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictation;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.SwingUtilities;

public class NoVoiceRecognitionLiveDictation implements LiveDictation {

	/**
	 * These three fields are fixed at construction; requestDraft passes the item id and external
	 * id back unchanged, and getAudioFile uses the external id.
	 */
	final UniversalWorkflowItemId mUniversalItemId;
	final  String mExternalId;
	final LiveDictationListener mLiveDictationListener;
	private StreamerState mStreamerState;
	private boolean mInitialized;

	public NoVoiceRecognitionLiveDictation(UniversalWorkflowItemId universalItemId, LiveDictationListener liveDictationListener, String externalId) {
		mUniversalItemId = universalItemId;
		mLiveDictationListener = liveDictationListener;
		mExternalId = externalId;
	}

	@Override
	public void initialize() {
		DebugManager.getDefault().printTrace("Default LiveDictation: initializing live dictation:" + mExternalId);
		// A fresh streamer state is built on every initialize, so calling it twice replaces the
		// earlier player, recorder and buffer.
		mStreamerState = createStreamerState();
		mInitialized = true;
	}

	@Override
	public void requestDraft() {
		DebugUtilities.printTrace("Default LiveDictation: sendAudio");
		// invokeLater makes the listener run on the Swing event thread after requestDraft has
		// returned, never inside the caller's stack.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The draft keeps the item id and external id, and its text is empty.
				mLiveDictationListener.draftAvailable(mUniversalItemId, mExternalId, "");
			}
		});
	}

	/**
	 * Builds a self-contained audio pipeline in which the player and the recorder share one
	 * undoable buffer, so playback sees exactly what was recorded.
	 */
	private static BasicStreamerState createStreamerState()
	{
		// 16000 samples per second, 8 bits per sample, one channel, signed, little-endian.
		AudioFormat audioFormat = new AudioFormat(16000, 8, 1, true, false);
		AudioBufferImpl audioBuffer = new AudioBufferImpl(audioFormat);
		UndoableAudioBufferImpl undoableAudioBuffer = new UndoableAudioBufferImpl(audioBuffer);

		// The recorder gets the no-op record action and a gain provider built from "0.50"; the
		// same undoable buffer is passed again as the state's own buffer.
		return new BasicStreamerState(new Player(undoableAudioBuffer), new Recorder(undoableAudioBuffer,
				createFakeRecordAction(), GainProviderUtilities.createGainProvider("0.50")), undoableAudioBuffer, null) {
			@Override
			public void close() {
				// close only parks the state and does not release the player or recorder, so the
				// same state can be used again after close.
				setPark(true);
			}
		};
	}

	private static Recorder.RecordAction createFakeRecordAction() {
		return new Recorder.RecordAction() {
			@Override
			public void doPreActivateAction() {
				//We have nothing to do here.
			}
		};
	}

	@Override
	public File getAudioFile() {
		// The file is derived from the external id only, so two dictations with the same external
		// id get the same audio file.
		return MultiModalUtilities.determineAudioFile(mExternalId);
	}

	@Override
	public File getEditStreamAudioFile() {
		//Should not be used since there is no edit stream.
		return null;
	}

	@Override
	public boolean isInitialized() {
		return mInitialized;
	}

	@Override
	public void discardAudio() {
		//Not used
	}

	@Override
	public void suspend() throws MultiMethodDictationException {
		//Not used
	}

	@Override
	public void resume() throws MultiMethodDictationException {
		//Not used
	}

	@Override
	public StreamerState getStreamerState() {
		return mStreamerState;
	}

	@Override
	public void abort() {
		//Not used
	}

	@Override
	public void flushAudioBytesToDisk() {
		//Not used
	}

	@Override
	public boolean isAudioSilent() {
		// Always false, because no recognition result exists here to judge silence by.
		return false;
	}

	@Override
	public void startFromDraft(MultiMethodDraftData draftData, boolean playbackFeatureAvailbleImpl) throws MultiMethodDictationException {
		//Not used
	}

	@Override
	public void flushDataForDraft() throws MultiMethodDictationException {
		//Not used
	}

	@Override
	public void start() throws MultiMethodDictationException {
		//Not used
	}

}
