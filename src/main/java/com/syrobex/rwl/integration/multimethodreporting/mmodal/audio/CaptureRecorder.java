/*
 * Declares recording and playback control for a capture recorder. It covers starting, stopping and
 * status checks for both modes, the microphone input level, seeking in milliseconds, reading
 * position and length, and wiping all audio. Every operation reports failure as
 * CaptureRecorderException.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import com.mmodal.cds.capture.ICaptureRecorder.RecordingType;

public interface CaptureRecorder {

	/**
	 * Starts the playback of the recorded audio.
	 */
	void startPlayback(float speed) throws CaptureRecorderException;

	void stopPlayback() throws CaptureRecorderException;

	boolean isPlaying() throws CaptureRecorderException;

	/**
	 * The recording type comes from the library's ICaptureRecorder enum.
	 */
	void startRecording(RecordingType recordingType) throws CaptureRecorderException;

	void stopRecording() throws CaptureRecorderException;

	boolean isRecording() throws CaptureRecorderException;

	/**
	 * Gets the microphone input level for the recording.
	 */
	Float getInputLevel() throws CaptureRecorderException;

	void setCurrentPosition(long positionInMilliseconds) throws CaptureRecorderException;

	long getPosition() throws CaptureRecorderException;

	Long getLength() throws CaptureRecorderException;

	void wipeAllAudio() throws CaptureRecorderException;

}
