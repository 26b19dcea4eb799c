/*
 * The panel starts out showing a loading message. When setAudio gets the buffer, it builds a
 * streamer state from a player, a null sound streamer and a scrub unit provider, and subscribes
 * that state to the shared speed factor. It registers the state with the StreamerStateManager
 * under this transcription's id, then replaces the message with an AudioControl and the speed
 * label. Focus on the control calls makeActive for this id. setMessage and setAudio both clear the
 * panel first, so either one replaces whatever the other showed.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Player;
import com.syrobex.lib.desktoputilities.audio.ScrubUnitProvider;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControlFocusListener;
import com.syrobex.lib.desktoputilities.audio.ui.SpeedFactorModel;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Audio panel of a transcription: a play-only audio control with the playback speed beside it.
 * The streamer state of the audio is registered with the manager under the transcription's id, so
 * the manager plays it while the transcription is current.
 */
final class TranscriptionAudioPanel implements AudioPanel {

	/**
	 * Classpath folder prefix for images, passed to AudioControl.
	 */
	static final String IMAGE_FILE_PREFIX = "/com/syrobex/rwl/resources/images/";

	private final UniversalTranscriptionItemId mId;
	private final StreamerStateManager mStreamerStateManager;
	/**
	 * Divides the dictation length to give one seek step; values below 1 are treated as 1.
	 */
	private final int mSeekRatioDivisor;
	private final SpeedFactorModel mSpeedFactorModel;
	/**
	 * Passed unchanged to AudioControl.
	 */
	private final int mWaveformLevelFactor;
	/**
	 * getComponent returns this one panel for the life of the object; only its children change.
	 */
	private final JPanel mPanel = new JPanel(new BorderLayout());

	TranscriptionAudioPanel(UniversalTranscriptionItemId id, StreamerStateManager streamerStateManager,
			int seekRatioDivisor, SpeedFactorModel speedFactorModel, int waveformLevelFactor) {
		mId = id;
		mStreamerStateManager = streamerStateManager;
		mSeekRatioDivisor = seekRatioDivisor;
		mSpeedFactorModel = speedFactorModel;
		mWaveformLevelFactor = waveformLevelFactor;
		mPanel.setOpaque(false);
		// The loading text stays until setAudio or a later setMessage replaces it.
		setMessage(WorkflowTranscriptionLocalization.getString("TranscriptionAudioPanel.LoadingAudio.Label"));
	}

	@Override
	public JComponent getComponent() {
		return mPanel;
	}

	@Override
	public void setMessage(String message) {
		mPanel.removeAll();
		mPanel.add(new JLabel(message, SwingConstants.CENTER), BorderLayout.CENTER);
		// revalidate and repaint are needed because the children are swapped while the panel may
		// already be on screen.
		mPanel.revalidate();
		mPanel.repaint();
	}

	@Override
	public void setAudio(AudioBuffer audioBuffer) {
		final StreamerState state = new BasicStreamerState(new Player(audioBuffer),
				new BasicStreamerState.NullSoundStreamer(audioBuffer), createScrubUnitProvider(mSeekRatioDivisor));
		// Every speed change from the shared model is pushed into setPlaybackSpeedFactor of this
		// state.
		mSpeedFactorModel.getSpeedFactor().getObservable().subscribe(state::setPlaybackSpeedFactor);
		// Registered under mId, the same id the focus listener later passes to makeActive.
		mStreamerStateManager.replace(mId, state);

		// The control makes its audio the active one on use: the transcription was made current
		// before its audio came, so the audio is parked until then.
		final AudioControl control = new AudioControl(state, mStreamerStateManager, true,
				new AudioControlFocusListener() {
					@Override
					public void audioControlFocusGained() {
						mStreamerStateManager.makeActive(mId, false);
					}
				}, null, IMAGE_FILE_PREFIX, mWaveformLevelFactor);
		// Transparent like the panel, so the parent background shows through.
		control.setOpaque(false);
		mPanel.removeAll();
		mPanel.add(control, BorderLayout.CENTER);
		// The speed label sits at the east edge and is built from the same model the state is
		// subscribed to.
		mPanel.add(TranscriptionAudioPanelSpeedFactorComponents.createSpeedFactorLabelPanel(mSpeedFactorModel),
				BorderLayout.EAST);
		mPanel.revalidate();
		mPanel.repaint();
	}

	/**
	 * Each seek moves by the given fraction of the whole dictation: with a divisor of 20, a 60
	 * second dictation seeks by 3 seconds.
	 */
	static ScrubUnitProvider createScrubUnitProvider(final int seekRatioDivisor) {
		// With a divisor of 0 or less, Math.max makes it 1, so one seek step spans the whole
		// length and there is no division by zero.
		return lengthInSeconds -> lengthInSeconds / Math.max(1, seekRatioDivisor);
	}
}
