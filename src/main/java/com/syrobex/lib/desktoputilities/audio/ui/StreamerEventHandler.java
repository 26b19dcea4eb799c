/*
 * Listens to a streamer state and mirrors its events into the owning AudioControl's widgets,
 * writing that control's package-private fields directly. Slider updates are wrapped in
 * mIgnorePositionEvents so they are not fed back into the state. During recording it copies newly
 * recorded bytes into the waveform step by step and keeps the level meter up to date, tracking how
 * far it has copied in mLastRecordedPosition. A buffer change resets everything and rebuilds the
 * waveform from the whole stream.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.logging.DebugManager;

import javax.sound.sampled.AudioFormat;

class StreamerEventHandler implements StreamerStateListener {

	final AudioControl control;
	/**
	 * The byte position up to which recorded audio has already been copied into the waveform.
	 */
	private long mLastRecordedPosition;

	public StreamerEventHandler(final AudioControl control, final long lastRecordedPosition) {
		this.control = control;
		this.mLastRecordedPosition = lastRecordedPosition;
	}

	/**
	 * Reads the current state directly rather than from an event. It is used at construction and
	 * after a buffer change.
	 */
	public void refresh() {
		control.mPositionLabel.setText(
			AudioControl.computeLabel(control.mStreamingState.getAudioFormat(), control.mStreamingState.getPosition(),
				control.mStreamingState.getLength()));

		control.mPlayButton.getModel().setSelected(control.mStreamingState.isPlaying());
		control.mRecordButton.getModel().setSelected(control.mStreamingState.isRecording());

		control.mIgnorePositionEvents = true;
		final long sliderMax = control.mStreamingState.getLength();

		// The maximum is changed only when the length differs, which avoids needless slider
		// updates.
		if (sliderMax != control.mSlider.getMaximum()) {
			control.mSlider.setMaximum((int)sliderMax);
		}
		control.mSlider.setValue((int)control.mStreamingState.getPosition());
		control.mIgnorePositionEvents = false;
	}

	@Override
	public void streamBufferChanged(final StreamerEvent streamerEvent) {
		// Incremental copying restarts from the current position of the new buffer.
		mLastRecordedPosition = control.mStreamingState.getPosition();
		refresh();
		control.mAudioLevelMeter.setMeter(0);
		control.mWaveform.clear();
		control.mContainer.repaint();
		// Passing true makes the waveform rebuild from the state's data on a timer.
		control.buildAmplitudeGraph(true);
	}

	@Override
	public void playStateChanged(final StreamerEvent streamerEvent) {
		control.mPlayButton.getModel().setSelected(streamerEvent.isPlaying());
		updateSlider(streamerEvent);
	}

	@Override
	public void positionChanged(final StreamerEvent streamerEvent) {
		updateSlider(streamerEvent);
	}

	@Override
	public void recordStateChanged(final StreamerEvent streamerEvent) {
		control.mRecordButton.getModel().setSelected(streamerEvent.isRecording());
		// Starting a recording marks where new bytes begin. Stopping flushes the bytes not yet
		// copied and zeroes the meter.
		if (streamerEvent.isRecording()) {
			mLastRecordedPosition = streamerEvent.getPosition();
		} else {
			updateRecordingGraphs(streamerEvent.getPosition());
			control.mAudioLevelMeter.setMeter(0);
		}
		updateSlider(streamerEvent);
	}

	private void updateSlider(final StreamerEvent streamerEvent) {
		// While the user drags the slider, events do not move it, so the thumb is not pulled away.
		if (control.mSlider.getValueIsAdjusting()) {
			return;
		}

		control.mIgnorePositionEvents = true;
		if (streamerEvent.getLength() != control.mSlider.getMaximum()) {
			control.mSlider.setMaximum((int)streamerEvent.getLength());
		}

		control.mSlider.setValue((int)streamerEvent.getPosition());
		control.mPositionLabel.setText(
			AudioControl.computeLabel(control.mStreamingState.getAudioFormat(),
				streamerEvent.getPosition(), streamerEvent.getLength()));

		// Each event during recording brings the waveform and level meter up to the new position.
		if (streamerEvent.isRecording()) {
			updateRecordingGraphs(streamerEvent.getPosition());
		}

		control.mContainer.repaint();
		control.mIgnorePositionEvents = false;
	}

	private void updateRecordingGraphs(final long position) {
		updateWaveform(position);
		updateLevelBar(position);
	}

	private void updateWaveform(final long position) {
		final AudioFormat audioFormat = control.mStreamingState.getAudioFormat();
		final int bytesPerSample = audioFormat.getSampleSizeInBits() / 8;

		if ((audioFormat.getSampleSizeInBits() % 8) != 0) {
			throw new IllegalArgumentException("Sample size must fall on a byte boundary.");
		}

		// If the position moved behind what was copied, the marker is resynced to the position and
		// nothing is copied on this call.
		if (mLastRecordedPosition > position) {
			DebugManager.getDefault().printWarning("Potential error: mLastRecordedPosition > position. Fixing...");
			mLastRecordedPosition = position;
			return;
		}

		control.copyIntoWaveform(bytesPerSample, mLastRecordedPosition, position);
		mLastRecordedPosition = position;
	}

	private void updateLevelBar(final long position) {
		final AudioFormat audioFormat = control.mStreamingState.getAudioFormat();
		final int bytesPerSample = audioFormat.getSampleSizeInBits() / 8;

		if ((audioFormat.getSampleSizeInBits() % 8) != 0) {
			throw new IllegalArgumentException("Sample size must fall on a byte boundry.");
		}

		// bytes covering half a second of audio
		final int numSamplesInInterval = (int)(audioFormat.getSampleRate() * bytesPerSample * 0.5);
		// During the first half second there is not a full interval yet, so the meter is not
		// updated. For example, at 44100 Hz and 16 bits the interval is 44100 bytes.
		if (position - numSamplesInInterval < 0) {
			return;
		}

		final byte[] rawData = control.fetchData(position - numSamplesInInterval, position);
		if (rawData == null) {
			return;
		}

		final int[] data = AudioUtilities.convertTo32BitSigned(rawData,
			control.mStreamingState.getAudioFormat());

		final int[] output = new int[1];
		// Reduces the whole interval to a single value, which is then scaled by Integer.MAX_VALUE
		// before it is passed to the meter.
		AudioUtilities.buildWaveform(output, data, 0, data.length);

		control.mAudioLevelMeter.setMeter(((double)output[0]) / Integer.MAX_VALUE);
	}
}
