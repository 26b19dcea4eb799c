/*
 * Forwards streamer events to AudioPanelModelImpl: record-state and buffer changes make it
 * recompute the discard button's enabled state, and play and position changes are ignored.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;

/**
 * Keeps the audio panel's discard button in step with the streamer state's audio.
 */
class AudioPanelStreamerListener implements StreamerStateListener {

	private final AudioPanelModelImpl mModel;

	AudioPanelStreamerListener(AudioPanelModelImpl model) {
		mModel = model;
	}

	@Override
	public void playStateChanged(StreamerEvent event) {
	}

	@Override
	public void recordStateChanged(StreamerEvent event) {
		// Unlike AudioContentInspector, this reacts to every event, not only to a change between
		// empty and non-empty audio.
		mModel.updateDiscardButtonEnable();
	}

	@Override
	public void positionChanged(StreamerEvent event) {
	}

	@Override
	public void streamBufferChanged(StreamerEvent event) {
		mModel.updateDiscardButtonEnable();
	}
}
