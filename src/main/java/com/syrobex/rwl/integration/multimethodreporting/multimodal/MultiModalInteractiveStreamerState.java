package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayerException;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictationException;

import java.io.File;

/**
 * StreamerState adapter between the editor and the MultiModal audio player.
 * 
 */
public class MultiModalInteractiveStreamerState extends MultiModalStreamerState {

	private final File mAudioFile;
	private final AudioPlayer mAudioPlayer;
	private Float mPreviousVolumne;
	private long mLength = -1;
	private final MultiModalInteractiveDictation mDictation;
	/**
	 * Stays 0 until the first park, and is also returned while no audio is available.
	 */
	private long mParkedPosition = 0;

	/**
	 * @param audioPlayer the player which is managing the audio
	 */
	public MultiModalInteractiveStreamerState(
    		final MultiModalInteractiveDictation dictation,
			final AudioPlayer audioPlayer,
			final File audioFile) {
        super(false);
    	if (audioFile == null) {
			throw new NullPointerException("Audio file cannot be null.");
		}
		mAudioPlayer = audioPlayer;
		mAudioFile = audioFile;
		mPreviousVolumne = null;
		mDictation = dictation;
	}
	

	@Override
	public synchronized boolean isPlaying() {
		if (!isAudioAvailable()) {
			return false;
		}

		try {
			return mAudioPlayer.isPlaying();
		} catch (final AudioPlayerException e) {
			throw new RuntimeException("Cannot figure if the MultiModal Editor playback component is playing.", e);
		}

	}

	@Override
	public synchronized boolean isRecording() {
		try {
			// Unlike the other queries, this ignores audio availability, so it can report
			// recording when no audio file exists.
			return !mDictation.isPaused();
		} catch (InteractiveDictationException e) {
			throw new RuntimeException("A problem occured while checking if we are recording in interactive.", e);
		}
	}

	@Override
	public synchronized void setPlay(final boolean play) {
		// if we have no audio or it's already the play currently the same state, then do nothing
		if (!isAudioAvailable() || (play == isPlaying())) {
			return;
		}

		try {
			// Pausing the recording may fire RECORD_STATE before this method fires PLAY_STATE.
			if (play) {
				// Stop any current recording before playing
			    setRecord(false);
				mAudioPlayer.playbackStart();
			} else {
				mAudioPlayer.playbackStop();
			}
		} catch (final AudioPlayerException e) {
			throw new RuntimeException("Cannot play on the MultiModal Editor playback component.", e);
		}

		fireChangedEvent(EventType.PLAY_STATE);

	}

	@Override
	public synchronized void setRecord(final boolean record) {

		// If we're already at the same state, we do nothing.
		if (record == isRecording()) {
			return;
		}

		// The thread check comes after the no-op test, so calls that change nothing may come from
		// any thread.
		EventQueueUtilities.ensureEventDispatcherThread();

		DebugUtilities.printTrace("We will be recording? " + record);
		try {
		// setPlay(false) never calls setRecord, and setRecord(false) never calls setPlay, so this
		// mutual call can't recurse.
		if (record) {
		    // Stop any current playing before recording
		    setPlay(false);

		    mDictation.resumeRecording();
		} else {
			mDictation.pauseRecording();
		}
		} catch(InteractiveDictationException e) {
			throw new RuntimeException("Unable to " + (record? "resume" : "pause") + " recording", e);
		}


		fireChangedEvent(EventType.RECORD_STATE);
	}

	@Override
	public synchronized long getPosition() {
		//If this streamer state is parked, return the last know position reported
		if (this.isParked()) {
		    return mParkedPosition;			
		}
		
        // If we have no audio, then return the last parked position.
        if (!isAudioAvailable()) {
            return mParkedPosition;
        }

        try {
            return mAudioPlayer.getPosition();
        } catch (final AudioPlayerException e) {
            throw new RuntimeException("Cannot figure the position of the MultiModal Editor playback component.", e);
        }
	}

	@Override
	public synchronized void setPosition(final long position) {
		// If we have no audio, then don't set anything
		if (!isAudioAvailable()) {
			return;
		}

		// Stop playing and recording before moving the position.
		setPlay(false);
		// Each stop may fire its own change event before POSITION_CHANGED. Stopping a recording
		// here requires the event dispatch thread.
		setRecord(false);

		try {
			mAudioPlayer.setPlaybackPosition(position);
			fireChangedEvent(EventType.POSITION_CHANGED);
		} catch (final AudioPlayerException e) {
			throw new RuntimeException("Cannot set position on the MultiModal Editor playback component.", e);
		}

	}

	@Override
	public synchronized long getLength() {
		// Acts as a pseudo-caching system for the audio length.
		if (mLength != -1) {
			// Only a positive length is cached. Zero or a negative value is read again on the next
			// call, and the 0 returned without audio is never cached.
			return mLength;
		}
		
		// If we have no audio, then the length is zero.
		if (!isAudioAvailable()) {
			return 0;
		}

		try {
			final Long audioLength = mAudioPlayer.getAudioLength();
			if (audioLength > 0) {
				// We've been able to obtain a non-zero length, therefore this is valid and we don't
				// need to try acquiring the audio length again.
				mLength = audioLength;
			}
			return audioLength;
		} catch (final AudioPlayerException e) {
			throw new RuntimeException("Cannot figure the length of the MultiModal Editor playback component.", e);
		}
		
	}

	/**
	 * The audio data is not available here, so this always returns null.
	 */
	@Override
	public synchronized byte[] getCopyOfAudio(final long byteStart, final long byteEnd) {
		return null;
	}

	/**
	 * @return does the playback component has audio at its disposition.
	 */
	private synchronized boolean isAudioAvailable() {
		// Checked first so a missing or empty file never reaches the player.
		if (!mAudioFile.exists() || mAudioFile.length() == 0) {
			// A missing or empty audio file means there is no audio.
			return false;
		}

		try {
			return mAudioPlayer.isAudioAvailable();
		} catch (final AudioPlayerException e) {
			throw new RuntimeException("Cannot figure audio is availble!", e);
		}
	}
	
    @Override
    public synchronized ScrubState getScrub() {
        // The scrub state can't be read from the MultiModal editor, so report an off state.
        return ScrubState.OFF;
    }

	
    @Override
    public synchronized void setScrub(final ScrubState scrubState) {
        try {
            switch (scrubState) {
                case FAST_FORWARD:
                    handleScrubbing(false);
                    break;
                case REWIND:
                    handleScrubbing(true);
                    break;
                case OFF:
                    // Restored only if scrubbing saved a volume.
                    if (mPreviousVolumne != null) {
                        mAudioPlayer.setPlaybackVolumne(mPreviousVolumne);
                        mPreviousVolumne = null;
                    }
                    mAudioPlayer.setPlaybackSpeed(1f);
                    mAudioPlayer.setRewindPlayback(false);
                    setPlay(false);
                    break;
                default:
                    throw new UnsupportedOperationException("Unknow scrubbing state: " + scrubState);
            }
        } catch (final AudioPlayerException e) {
            throw new RuntimeException(e);
        }

    }
    
    @Override
    public synchronized void setPark(boolean parked) {
        // Only the transition from unparked to parked records a position, so parking twice keeps
        // the first one.
        if(!this.isParked() && parked) {
            mParkedPosition = this.getPosition();
        }
        // The position is captured before super marks the state parked; after that, getPosition
        // would return the stored value instead of asking the player.
        super.setPark(parked);
    }


    private void handleScrubbing(boolean rewind) {
        try {
            // The volume is saved before muting so OFF can restore it. Example: a volume of 0.8
            // becomes 0 at speed 3 until scrubbing is turned off.
            if (mPreviousVolumne == null) {
                mPreviousVolumne = mAudioPlayer.getPlaybackVolumne();
            }
            mAudioPlayer.setPlaybackVolumne(0f);
            // Muted playback at triple speed while scrubbing.
            mAudioPlayer.setPlaybackSpeed(3f);
            mAudioPlayer.setRewindPlayback(rewind);
            // Starting playback also pauses any recording.
            this.setPlay(true);
        } catch (final AudioPlayerException e) {
            throw new RuntimeException(e);
        }
    }
	

    @Override
    public void setPlaybackSpeedFactor(float factor) {
        throw new UnsupportedOperationException("Playback speed alteration not supported");
    }

    @Override
    public float getPlaybackSpeedFactor() {
        throw new UnsupportedOperationException("Playback speed alteration not supported");
    }

}
