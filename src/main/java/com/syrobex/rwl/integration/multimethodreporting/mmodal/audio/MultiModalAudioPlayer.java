/*
 * Implements the application's audio player on top of the library's IAudioPlayer. Each operation
 * becomes a small task object that is run through the shared MultiModalTaskExecutor along with the
 * wrapped player. Every public method goes through executeAudioTask, which turns a
 * MultiModalCommunicationException into an AudioPlayerException with a message for that operation.
 * Setter tasks return null, and query tasks box the player's values as Long, Boolean or Float.
 * Tasks keep only their captured arguments, so each call builds a new one.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor.MultiModalTask;
import com.mmodal.anymodaleditctrl2.IAudioPlayer;

import java.io.File;

public class MultiModalAudioPlayer implements AudioPlayer {

	private final MultiModalTaskExecutor mMultiModalTaskExecutor;
	/**
	 * Called only inside tasks handed to the executor, never directly from this class.
	 */
	private final IAudioPlayer mAudioPlayer;

	public MultiModalAudioPlayer(IAudioPlayer audioPlayer, MultiModalTaskExecutor executor) {
		mMultiModalTaskExecutor = executor;
		mAudioPlayer = audioPlayer;

	}

	@Override
	public void playbackStart() throws AudioPlayerException {
		executeAudioTask("Unable to start playback", createPlaybackStartTask());
	}

	@Override
	public void playbackStop() throws AudioPlayerException {
		executeAudioTask("Unable to start playback", createPlaybackStopTask());
	}

	@Override
	public void setPlaybackPosition(long milliSeconds) throws AudioPlayerException {
		// The position is in milliseconds and is narrowed to int inside the task.
		executeAudioTask("Unable to set playback position.", createSetPlaybackPositionTask(milliSeconds));
	}

	@Override
	public boolean isPlaying() throws AudioPlayerException {
		return executeAudioTask("Unable to check if audio player is playing", createIsPlayingTask());
	}

	@Override
	public long getPosition() throws AudioPlayerException {
		return executeAudioTask("Unable to get the audio position", createGetPositionTask());
	}

	@Override
	public Long getAudioLength() throws AudioPlayerException {
		// Reports the downloaded playback length as given by GetPlaybackLengthDownloaded.
		return executeAudioTask("Unable to get the audio length", createGetLengthTask());
	}

	@Override
	public boolean isAudioAvailable() throws AudioPlayerException {
		// Availability is exactly the player's CanPlayback answer.
		return executeAudioTask("Unable to determine if audio is available", createAudioAvailableTask());
	}

	@Override
	public Float getPlaybackVolumne() throws AudioPlayerException {
		return executeAudioTask("Unable to get the playback volume", createGetPlaybackVolumeTask());
	}

	@Override
	public void setPlaybackVolumne(float volume) throws AudioPlayerException {
		executeAudioTask("Unable to set the playback volume", createSetPlaybackVolumeTask(volume));
	}

	@Override
	public void setPlaybackSpeed(float playbackSpeed) throws AudioPlayerException {
		executeAudioTask("Unable to set the playback speed", createSetPlaybackSpeedTask(playbackSpeed));

	}

	@Override
	public void setRewindPlayback(boolean rewind) throws AudioPlayerException {
		executeAudioTask("Unable to set the playback rewind", createSetRewindPlaybackTask(rewind));
	}

	@Override
	public void loadAudio(File audioFile, long pausePositionMilliseconds) throws AudioPlayerException {
		executeAudioTask("Unable to load file " + audioFile.getAbsolutePath(), createLoadAudioTask(audioFile, pausePositionMilliseconds));
	}

	/**
	 * T is inferred from the task. Void operations use Object tasks and discard the null they
	 * return. The message describes the failed operation, and the executor's exception is kept as
	 * the cause.
	 */
	private <T> T executeAudioTask(String errorMessage, AudioPlayerTask<T> task) throws AudioPlayerException {

		try {
			return mMultiModalTaskExecutor.execute(task, mAudioPlayer);
		} catch (MultiModalCommunicationException e) {
			throw new AudioPlayerException(errorMessage, e);
		}
	}

	private static AudioPlayerTask<Object> createPlaybackStartTask() {
		return new AudioPlayerTask<Object>() {

			@Override
			public Object execute(IAudioPlayer audioPlayer) throws Exception {
				// queried before starting playback; the result is not used
				audioPlayer.CanPlayback();
				audioPlayer.PlaybackStart();
				return null;
			}
		};
	}

	private static AudioPlayerTask<Object> createPlaybackStopTask() {
		return new AudioPlayerTask<Object>() {

			@Override
			public Object execute(IAudioPlayer audioPlayer) throws Exception {
				audioPlayer.PlaybackStop();
				return null;
			}
		};
	}

	private static AudioPlayerTask<Object> createSetPlaybackPositionTask(final long milliSeconds) {
		return new AudioPlayerTask<Object>() {

			@Override
			public Object execute(IAudioPlayer audioPlayer) throws Exception {
				// The long is cast to int before the call, so for example 90000 ms is passed as
				// 90000.
				audioPlayer.SetPlaybackPos((int) milliSeconds);
				return null;
			}
		};
	}

	private static AudioPlayerTask<Object> createSetRewindPlaybackTask(final boolean rewind) {
		return new AudioPlayerTask<Object>() {

			@Override
			public Object execute(IAudioPlayer audioPlayer) throws Exception {
				audioPlayer.setRewindPlayback(rewind);
				return null;
			}

		};
	}

	private static AudioPlayerTask<Object> createSetPlaybackSpeedTask(final float playbackSpeed) {
		return new AudioPlayerTask<Object>() {

			@Override
			public Object execute(IAudioPlayer audioPlayer) throws Exception {
				audioPlayer.setPlaybackSpeed(playbackSpeed);
				return null;
			}

		};
	}

	private static AudioPlayerTask<Object> createSetPlaybackVolumeTask(final float volume) {
		return new AudioPlayerTask<Object>() {

			@Override
			public Object execute(IAudioPlayer audioPlayer) throws Exception {
				audioPlayer.setPlaybackVolume(volume);
				return null;
			}

		};
	}

	private static AudioPlayerTask<Float> createGetPlaybackVolumeTask() {
		return new AudioPlayerTask<Float>() {

			@Override
			public Float execute(IAudioPlayer audioPlayer) throws Exception {
				return audioPlayer.getPlaybackVolume();
			}

		};
	}

	private static AudioPlayerTask<Long> createGetLengthTask() {
		return new AudioPlayerTask<Long>() {

			@Override
			public Long execute(IAudioPlayer audioPlayer) throws Exception {
				// The player's value is boxed into a Long so it fits the task's generic return
				// type.
				return new Long(audioPlayer.GetPlaybackLengthDownloaded());
			}
		};
	}

	private static AudioPlayerTask<Long> createGetPositionTask() {
		return new AudioPlayerTask<Long>() {

			@Override
			public Long execute(IAudioPlayer audioPlayer) throws Exception {
				// Boxed the same way as the length, to match Long as the task's return type.
				return new Long(audioPlayer.GetPlaybackPos());
			}
		};
	}

	private static AudioPlayerTask<Boolean> createIsPlayingTask() {
		return new AudioPlayerTask<Boolean>() {

			@Override
			public Boolean execute(IAudioPlayer audioPlayer) throws Exception {
				return audioPlayer.IsPlaying();
			}
		};
	}

	private static AudioPlayerTask<Boolean> createAudioAvailableTask() {
		return new AudioPlayerTask<Boolean>() {

			@Override
			public Boolean execute(IAudioPlayer audioPlayer) throws Exception {
				return audioPlayer.CanPlayback();
			}
		};
	}

	/**
	 * Loads the audio, marks streaming complete, then seeks. The seek is last so the resume
	 * position applies to the file just loaded.
	 */
	private static AudioPlayerTask<Object> createLoadAudioTask(final File fileToLoad, final long pausePositionMilliseconds) {
		return new AudioPlayerTask<Object>() {

			@Override
			public Object execute(IAudioPlayer audioPlayer) throws Exception {
				String path = fileToLoad.getAbsolutePath();
				DebugUtilities.printTrace("starting to load audio: " + path);
				audioPlayer.LoadAudio(path);
				audioPlayer.AudioStreamingComplete();
				DebugUtilities.printTrace("done with loading audio " + path);
				// For example, a pause position of 0 starts playback from the beginning.
				audioPlayer.SetPlaybackPos((int) pausePositionMilliseconds);
				return null;
			}
		};
	}

	/**
	 * Fixes the task target to IAudioPlayer, so the anonymous tasks need only a result type and
	 * match the execute(task, mAudioPlayer) call.
	 */
	interface AudioPlayerTask<R> extends MultiModalTask<R, IAudioPlayer> {
		@Override
		R execute(IAudioPlayer audioPlayer) throws Exception;
	}

}
