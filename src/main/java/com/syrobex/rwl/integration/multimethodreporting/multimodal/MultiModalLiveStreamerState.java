/*
 * Drives a live capture recorder through the shared streamer-state contract: play, record, seek
 * and discard go straight to the recorder, while the inherited park flag gates them. Instances
 * start parked, so recorder calls throw IllegalStateException until setPark(false). Parking
 * snapshots the recorder's length and position so the getters keep answering while parked, and
 * unparking seeks back to that position. No recorded audio is copied out: getCopyOfAudio returns a
 * block filled with one byte derived from the cached input level, and notes whether that level
 * ever rose above the silence cut-off. State methods synchronize on the instance, the same lock
 * the inherited updater holds while polling.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.CaptureRecorder;
import com.mmodal.cds.capture.ICaptureRecorder;

/**
 * Streamer state backed by a live capture recorder.
 *
 * Most calls in this class will fail if the streamer is currently "parked".
 */
public class MultiModalLiveStreamerState extends MultiModalStreamerState
{
    /**
     * A level above -60 dB counts as non-silent; the same 60 sets the bottom of the byte mapping
     * in getCopyOfAudio.
     */
    private static final int MMODAL_SILENT_LEVEL = 60;
    private long mParkedLength = 0;
    private long mParkedPosition = 0;
    /**
     * Starts true and is cleared by the first level reading above -60 dB; only discardAudio and
     * setAudioSilent set it back to true.
     */
    private boolean mAudioSilent = true;
    final CaptureRecorder mCaptureRecorder;
    /**
     * Input level reader that asks the recorder on every fifth call and answers from its cache
     * otherwise.
     */
    private final ValueCacher<Float> mInputLevel;
    private ScrubState mScrubState = ScrubState.OFF;

    public MultiModalLiveStreamerState(CaptureRecorder recorder)
    {
        // Passing true makes the inherited updater also report recording changes; the base class
        // starts in the parked state.
        super(true);
        mCaptureRecorder = recorder;
        mInputLevel = createInputLevelValueCacher();
    }

    /**
     * Live positions and lengths below this are reported as 0, e.g. 19 becomes 0 while 20 stays
     * 20.
     */
    static final Long THRESHOLD = 20L;

    @Override
    public synchronized void setPlay(boolean play)
    {
        // Returning early when nothing changes also lets close call setPlay(false) while parked
        // without throwing, since isPlaying reports false then.
        if (play == isPlaying())
        {
            return;
        }

        ensureNotParked();

        if (play)
        {
            mCaptureRecorder.startPlayback(1.0f);
        }
        else
        {
            mCaptureRecorder.stopPlayback();
        }

        fireChangedEvent(EventType.PLAY_STATE);
    }

    @Override
    public synchronized void setRecord(boolean rec)
    {
        if (rec == isRecording())
        {
            return;
        }

        ensureNotParked();

        if (rec)
        {
            mCaptureRecorder.startRecording(ICaptureRecorder.RecordingType.OVERWRITE);
        }
        else
        {
            mCaptureRecorder.stopRecording();
        }

        fireChangedEvent(EventType.RECORD_STATE);
    }

    @Override
    public synchronized byte[] getCopyOfAudio(long offsetBytes, long lengthBytes)
    {
        // The value may be up to four calls old, or null when the recorder read failed; null is
        // passed on to the caller.
        Float dB = mInputLevel.getValue();
        if (dB == null)
        {
            return null;
        }

        if (dB > -MMODAL_SILENT_LEVEL)
        {
            mAudioSilent = false;
        }

        byte[] data = new byte[(int) (lengthBytes - offsetBytes)];

        // The level is clamped at -60 dB and mapped linearly onto 127..254: -60 dB or lower gives
        // 127, -30 dB gives 127 + (int) 63.5 = 190, 0 dB gives 254.
        double level = Math.max(0.0, dB + 60.0f);
        int sampleValue = 127 + (int) (127.0f / 60.0f * level);

        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) sampleValue;
        }

        return data;
    }

    @Override
    public synchronized void setScrub(ScrubState state)
    {
        mScrubState = state;
    }

    @Override
    public synchronized ScrubState getScrub()
    {
        return mScrubState;
    }

    private ValueCacher<Float> createInputLevelValueCacher()
    {
        return new ValueCacher<Float>(4)
        {
            @Override
            public Float getRealValue() throws Exception
            {
                return mCaptureRecorder.getInputLevel();
            }
        };
    }

    @Override
    public synchronized void setPosition(long pos)
    {
        ensureNotParked();
        // Seeking stops playback and recording first; both calls return early if already stopped.
        setPlay(false);
        setRecord(false);

        mCaptureRecorder.setCurrentPosition(pos);

        fireChangedEvent(EventType.POSITION_CHANGED);
    }

    @Override
    public synchronized boolean isRecording()
    {
        if (isParked())
        {
            return false;
        }
        else
        {
            return mCaptureRecorder.isRecording();
        }
    }

    @Override
    public synchronized boolean isPlaying()
    {
        if (isParked())
        {
            return false;
        }
        else
        {
            return mCaptureRecorder.isPlaying();
        }
    }

    @Override
    public synchronized long getPosition()
    {
        if (isParked())
        {
            return mParkedPosition;
        }
        else
        {
            // Thresholded like getLength, so a live position of 15 reads as 0.
            return applyThreshold(mCaptureRecorder.getPosition());
        }
    }

    @Override
    public synchronized long getLength()
    {
        // Lengths below THRESHOLD, negative ones included, are reported as 0.
        if (isParked())
        {
            return mParkedLength;
        }
        else
        {
            return applyThreshold(mCaptureRecorder.getLength());
        }
    }

    @Override
    public void setPlaybackSpeedFactor(float trueSpeed)
    {
        throw new UnsupportedOperationException("Playback speed alteration not supported");
    }

    @Override
    public float getPlaybackSpeedFactor()
    {
        throw new UnsupportedOperationException("Playback speed alteration not supported");
    }

    @Override
    public synchronized void setPark(boolean park)
    {
        // Before parking, remember the recorded length and position.
        if (!isParked() && park)
        {
            // Raw recorder values are stored, so while parked getLength and getPosition return
            // them without the threshold.
            mParkedLength = mCaptureRecorder.getLength();
            mParkedPosition = mCaptureRecorder.getPosition();
        }
        // After unparking, restore the parked position.
        boolean postProcess = isParked() && !park;

        super.setPark(park);
        if (postProcess)
        {
            // Runs only after the flag is cleared, since setPosition throws while parked; it also
            // fires POSITION_CHANGED.
            setPosition(mParkedPosition);
        }
    }

    /**
     * Warning: This function stops recording and playback, and discards all recorded audio.
     */
    public synchronized void discardAudio()
    {
        ensureNotParked();
        setPlay(false);
        setRecord(false);
        // The wipe comes after playback and recording are stopped; the seek to 0 and the buffer
        // event then announce the emptied stream.
        mCaptureRecorder.wipeAllAudio();
        setPosition(0);
        fireChangedEvent(EventType.STREAM_BUFFER_CHANGED);
        mAudioSilent = true;
    }

    public synchronized boolean isAudioSilent()
    {
        return mAudioSilent;
    }

    /**
     * Guard for calls that must reach the recorder.
     */
    private void ensureNotParked()
    {
        if (isParked())
        {
            throw new IllegalStateException("Cannot use ICaptureRecorder while parked");
        }
    }

    void setAudioSilent(boolean silent)
    {
        mAudioSilent = silent;
    }

    private static long applyThreshold(Long length)
    {
        return (length < THRESHOLD) ? 0 : length;
    }

    /**
     * Fetches the real value only once every few calls and returns the cached value otherwise.
     */
    abstract class ValueCacher<T>
    {
        /**
         * Calls left to answer from the cache before the next real read; 0 means read now.
         */
        private int mCurrentStep;
        private final int mStepToSkip;
        private T mLastValue;

        public ValueCacher(int stepToSkip)
        {
            mCurrentStep = 0;
            mLastValue = null;
            mStepToSkip = stepToSkip;
        }

        public abstract T getRealValue() throws Exception;

        public T getValue()
        {
            try
            {
                // With stepToSkip 4: call 1 reads and sets the counter to 4, calls 2 to 5 count it
                // down to 0 returning the cached value, call 6 reads again.
                if (mCurrentStep == 0)
                {
                    // The counter is reset before the read, so after a failed read the next four
                    // calls still return the older cached value, or null if none was ever read.
                    mCurrentStep = mStepToSkip;
                    mLastValue = getRealValue();
                }
                else
                {
                    mCurrentStep--;
                }
                return mLastValue;
            }
            catch (Exception e)
            {
                DebugUtilities.printError("Error retrieving value: " + e.getMessage());
                // Failures are logged and reported as null instead of thrown.
                return null;
            }
        }
    }

}
