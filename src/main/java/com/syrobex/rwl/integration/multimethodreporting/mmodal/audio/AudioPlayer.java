/*
 * Playback controls for a dictation's audio: load a file at a pause position, then start, stop and
 * seek, and adjust volume, speed and rewind, while querying the position, length, availability and
 * playing state.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import java.io.File;

/**
 * Plays the audio of a dictation in the editor; every operation may fail with
 * AudioPlayerException.
 */
public interface AudioPlayer {

	void playbackStart() throws AudioPlayerException;

	void playbackStop() throws AudioPlayerException;

	/**
	 * The seek position is in milliseconds, on the same scale as getPosition and the pause
	 * position given when loading.
	 */
	void setPlaybackPosition(long milliSeconds) throws AudioPlayerException;

	boolean isPlaying() throws AudioPlayerException;

	/**
	 * The position in milliseconds.
	 */
	long getPosition() throws AudioPlayerException;

	/**
	 * The length in milliseconds.
	 */
	Long getAudioLength() throws AudioPlayerException;

	boolean isAudioAvailable() throws AudioPlayerException;

	/**
	 * Returns a boxed Float, unlike the primitive float the setter takes, so the result may be
	 * null.
	 */
	Float getPlaybackVolumne() throws AudioPlayerException;

	void setPlaybackVolumne(float volume) throws AudioPlayerException;

	void setPlaybackSpeed(float playbackSpeed) throws AudioPlayerException;

	void setRewindPlayback(boolean rewind) throws AudioPlayerException;

	/**
	 * Loads the audio file, to be played from the given position.
	 */
	void loadAudio(File audioFile, long pausePositionMilliseconds) throws AudioPlayerException;
}
